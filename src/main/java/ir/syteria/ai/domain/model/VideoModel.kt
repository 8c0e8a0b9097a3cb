/*
 * Describes a video model with its aspect ratios, durations, audio support and credit.
 */
package ir.syteria.ai.domain.model

data class VideoModel(
    val id: String,
    val action: String,
    val label: String,
    val ratios: List<AspectRatio>,
    val durations: List<VideoDuration>,
    val supportsAudio: Boolean,
    val credit: Int,
)
