package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName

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
