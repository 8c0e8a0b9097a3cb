/*
 * Describes one selectable video duration with its label, value and cost.
 */
package ir.syteria.ai.domain.model

data class VideoDuration(
    val label: String,
    val value: String,
    val cost: Int,
)
