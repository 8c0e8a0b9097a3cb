/*
 * Nullable holder for one duration option with its cost, label and value.
 */
package ir.syteria.ai.dto

data class DurationDto(
    val id: Int?,
    val cost: Int?,
    val label: String?,
    val value: String?,
)
