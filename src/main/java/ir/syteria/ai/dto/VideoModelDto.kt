/*
 * Decodes a video model's options and builds the domain VideoModel from them, folding the 720p
 * resolution surcharge into each duration's price. Missing aspect ratio or duration lists become
 * empty lists.
 */
package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName
import ir.syteria.ai.domain.model.AspectRatio
import ir.syteria.ai.domain.model.VideoDuration
import ir.syteria.ai.domain.model.VideoModel

// ── Video model details ───────────────────────────────────────────────────────

data class VideoModelDto(
    val id: String?,
    @SerializedName("model_name") val modelName: String?,
    val label: String?,
    @SerializedName("aspect_ratio") val aspectRatios: List<AspectRatioDto>?,
    @SerializedName("duration") val durations: List<DurationDto>?,
    @SerializedName("resolution") val resolutions: List<ResolutionDto>?,
    @SerializedName("generate_audio") val generateAudio: Boolean = false,
    @SerializedName("price_credit") val credit: Int,
)

/**
 * Only the resolution entry with this id adds to duration prices; no other resolution entry is
 * read.
 */
private const val DEFAULT_VIDEO_RESOLUTION_ID = "720p"

fun VideoModelDto.toDomain(): VideoModel {
    // Resolution cost is extra on top of duration cost.
    val resolutionCost = resolutions?.firstOrNull { it.id == DEFAULT_VIDEO_RESOLUTION_ID }?.cost ?: 0
    return VideoModel(
        id = id ?: "",
        action = modelName ?: "",
        label = label ?: "",
        ratios = aspectRatios?.map {
            AspectRatio(ratio = it.ratio ?: "", imageUrl = it.url ?: "", label = it.label ?: "")
        } ?: emptyList(),
        durations = durations?.map {
            // A duration without its own cost falls back to the model's credit. With credit 10 and
            // a 720p cost of 5, a null cost gives 15 and a cost of 8 gives 13.
            VideoDuration(label = it.label ?: "", value = it.value ?: "", cost = (it.cost ?: credit) + resolutionCost)
        } ?: emptyList(),
        supportsAudio = generateAudio,
        credit = credit,
    )
}
