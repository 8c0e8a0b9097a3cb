/*
 * Nullable holder for one aspect-ratio option: its ratio, URL and label.
 */
package ir.syteria.ai.dto

data class AspectRatioDto(
    val ratio: String?,
    val url: String?,
    val label: String?,
)
