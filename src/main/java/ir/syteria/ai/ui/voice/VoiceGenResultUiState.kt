/*
 * Voice result state, which starts as loading with a null url and blank strings.
 */
package ir.syteria.ai.ui.voice

data class VoiceGenResultUiState(
    val isLoading: Boolean = true,
    val url: String? = null,
    val downloadUrl: String = "",
    val title: String = "",
)
