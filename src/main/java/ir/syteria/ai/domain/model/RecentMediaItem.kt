package ir.syteria.ai.domain.model

/**
 * One row of the user's recent media history.
 */
data class RecentMediaItem(
    val id: String,
    val prompt: String,
    val outputUrl: String,
    val thumb: String,
    val status: String,
    val formatDate: String,
    val model: String,
    val provider: String,
    val ratio: String,
    val generatorType: String,
    val duration: String,
    val voice: String,
    // Presentation fields; empty when not provided.
    val downloadUrl: String = "",
    val badge: String = "",
)
