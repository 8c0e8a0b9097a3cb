/*
 * Immutable record of an image-to-image model: its identity, aspect ratios, output formats,
 * maxImages count and credit.
 */
package ir.syteria.ai.domain.model

data class ImageToImageModel(
    val id: String,
    val name: String,
    val label: String,
    val ratios: List<AspectRatio>,
    val outputFormats: List<OutputFormat>,
    val maxImages: Int,
    val credit: Int,
)
