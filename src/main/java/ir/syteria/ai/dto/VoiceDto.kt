/*
 * Holds a voice's id and label as received, both possibly null.
 */
package ir.syteria.ai.dto

data class VoiceDto(
    val id: String?,
    val label: String?,
)
