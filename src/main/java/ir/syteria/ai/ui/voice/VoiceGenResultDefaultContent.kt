/*
 * Renders the voice result content with an empty url and callbacks that do nothing.
 */
package ir.syteria.ai.ui.voice

import androidx.compose.runtime.Composable

@Composable
private fun VoiceGenResultDefaultContent() {
    VoiceResultContent(
        url = "",
        onBackClick = {},
        onDownloadClick = {},
        onShareClick = {},
    )
}
