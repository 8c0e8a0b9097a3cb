package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName

/**
 * The JSON key price_credit maps to credit, which falls back to 0 when not supplied.
 */
data class AudioModelDto(
    val id: String?,
    @SerializedName("model_name") val modelName: String?,
    val label: String?,
    val description: String?,
    val voices: List<VoiceDto>?,
    @SerializedName("price_credit") val credit: Int = 0,
)
