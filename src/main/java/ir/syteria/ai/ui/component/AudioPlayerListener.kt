package ir.syteria.ai.ui.component

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.Player

/**
 * Mirrors the player's playing state into Compose state so the UI recomposes on play and pause,
 * and its duration once known, so the total shows (and seeking works) before the first play.
 */
internal class AudioPlayerListener(
    private val isPlaying: MutableState<Boolean>,
    private val durationMs: MutableLongState,
) : Player.Listener {
    override fun onIsPlayingChanged(playing: Boolean) {
        isPlaying.value = playing
    }

    override fun onEvents(player: Player, events: Player.Events) {
        durationMs.longValue = player.duration.coerceAtLeast(0L)
    }
}
