/*
 * Restores the activity's requested orientation when a Compose effect is disposed, falling back to
 * unspecified when none was recorded; a null activity does nothing.
 */
package ir.syteria.ai.ui.component

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.runtime.DisposableEffectResult

internal class FullscreenOrientationRestore(
    private val activity: Activity?,
    private val previousOrientation: Int?,
) : DisposableEffectResult {
    override fun dispose() {
        activity?.requestedOrientation = previousOrientation ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}
