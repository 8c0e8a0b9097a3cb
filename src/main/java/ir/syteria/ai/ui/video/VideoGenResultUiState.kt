/*
 * Holds result screen state, starting as loading with no url and empty thumbnail and title.
 */
package ir.syteria.ai.ui.video

data class VideoGenResultUiState(
    val isLoading: Boolean = true,
    val url: String? = null,
    val thumb: String = "",
    val title: String="",
)
