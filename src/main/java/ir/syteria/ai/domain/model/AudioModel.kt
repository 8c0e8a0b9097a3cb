/*
 * Describes an audio model by its id, action, label and description, with its list of voices and
 * an integer credit.
 */
package ir.syteria.ai.domain.model

data class AudioModel(
    val id: String,
    val action: String,
    val label: String,
    val description: String,
    val voices: List<AudioVoice>,
    val credit: Int
)
