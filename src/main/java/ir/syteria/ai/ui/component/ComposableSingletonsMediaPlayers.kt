/*
 * Holds three composable lambdas, each built once when the object initialises, that render media
 * components with fixed sample inputs. They cover a voice waveform, a video player and audio
 * player controls. The waveform and audio player are wrapped in a top-start Box with 16 dp
 * padding.
 */
package ir.syteria.ai.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import ir.syteria.ai.ui.theme.promptBox

/** Shared composable lambdas for the media player components. */
object ComposableSingletonsMediaPlayers {

  /**
   * Background is applied before padding, so the promptBox color also fills the 16 dp padded
   * border around the waveform.
   */
  internal val waveformPreview = @Composable {
    Box(
        modifier = Modifier
            .background(promptBox)
            .padding(16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        VoiceWaveform(
            Modifier.fillMaxWidth(),
            40.dp,
            progress = { 0.45f },
            activeColor = Color.White,
        )
    }
}
        

  /**
   * Fills the available width at a fixed 200 dp height.
   */
  internal val videoPlayerPreview = @Composable {
    RVideoPlayer(
        url = "",
        modifier = Modifier
            .fillMaxWidth()
            .height(200.dp),
    )
}
        

  internal val audioPlayerPreview = @Composable {
    Box(
        modifier = Modifier.padding(16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The sample values agree with each other: position 32,000 over duration 96,000 gives one
        // third, which matches progress 0.33. The toggle and seek callbacks are no-ops, so
        // interaction changes nothing.
        AudioPlayerContent(
            true,
            position = { 32_000L },
            duration = { 96_000L },
            progress = { 0.33f },
            onToggle = {},
            onSeek = {},
        )
    }
}
        
}
