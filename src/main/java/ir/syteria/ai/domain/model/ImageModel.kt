/*
 * Immutable record of an image model: its identity, aspect ratios, generator, credit and language.
 */
package ir.syteria.ai.domain.model

data class ImageModel(
    val id: String,
    val name: String,
    val label: String,
    val ratios: List<AspectRatio>,
    val imageGenerator: String,
    val credit: Int,
    val lang: String,
)
