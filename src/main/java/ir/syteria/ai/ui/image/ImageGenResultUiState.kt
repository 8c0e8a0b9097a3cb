/*
 * Result screen state; by default it is loading and has no image url.
 */
package ir.syteria.ai.ui.image

data class ImageGenResultUiState(
    val isLoading: Boolean = true,
    val url: String? = null,
)
