package ir.syteria.ai.domain.model

/**
 * One voice an audio model can read with: the id sent to the server and its display label.
 */
data class AudioVoice(
    val id: String,
    val label: String,
)
