/*
 * Detaches the state-mirroring listener and then releases the player when the Compose effect that
 * created them is disposed.
 */
package ir.syteria.ai.ui.component

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

internal class ReleasePlayer(
    private val exoPlayer: ExoPlayer,
    private val listener: AudioPlayerListener,
) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.removeListener(listener)
        exoPlayer.release()
    }
}
