/*
 * Unbinds the player from both the inline and fullscreen views, then releases it when the Compose
 * effect is disposed, so neither view holds a released player.
 */
package ir.syteria.ai.ui.component

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

internal class ReleaseVideoPlayer(
    private val inlineView: PlayerView,
    private val fullscreenView: PlayerView,
    private val exoPlayer: ExoPlayer,
) : DisposableEffectResult {
    override fun dispose() {
        inlineView.player = null
        fullscreenView.player = null
        exoPlayer.release()
    }
}
