/*
 * Element type of an image model's output_format list; both fields may be null.
 */
package ir.syteria.ai.dto

data class OutputFormatDto(
    val id: String?,
    val label: String?,
)
