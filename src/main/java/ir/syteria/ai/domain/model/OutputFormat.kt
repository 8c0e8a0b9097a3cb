package ir.syteria.ai.domain.model

/**
 * One output file format an image-to-image model offers, with its display label.
 */
data class OutputFormat(
    val id: String,
    val label: String,
)
