/*
 * Supplies a DisposableEffectResult whose dispose does nothing, for effects holding no resources.
 */
package ir.syteria.ai.ui.detail

import androidx.compose.runtime.DisposableEffectResult

class FullscreenImageDialogDisposable : DisposableEffectResult {
    override fun dispose() {
        // Nothing to release.
    }
}
