package ir.syteria.ai.ui.component

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player

/**
 * Mirrors the player's playing state into Compose state so the UI recomposes on play and pause.
 */
internal class AudioPlayerListener(
    private val isPlaying: MutableState<Boolean>,
) : Player.Listener {
    override fun onIsPlayingChanged(playing: Boolean) {
        isPlaying.value = playing
    }
}
