/*
 * A resolution option with id, cost and label; any field may be null.
 */
package ir.syteria.ai.dto

data class ResolutionDto(
    val id: String?,
    val cost: Int?,
    val label: String?,
)
