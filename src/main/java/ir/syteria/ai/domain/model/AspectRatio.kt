/*
 * Pairs an aspect ratio string with a preview image URL and a display label.
 */
package ir.syteria.ai.domain.model

data class AspectRatio(
    val ratio: String,
    val imageUrl: String,
    val label: String
)
