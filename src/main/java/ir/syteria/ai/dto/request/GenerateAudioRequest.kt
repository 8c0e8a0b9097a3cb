/*
 * Groups the model name, the text and the chosen voice into one audio request.
 */
package ir.syteria.ai.dto.request

data class GenerateAudioRequest(
    val model: String,
    val text: String,
    val voice: String
)
