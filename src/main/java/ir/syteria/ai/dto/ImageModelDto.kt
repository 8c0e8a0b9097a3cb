package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName

/**
 * Only credit is non-nullable here, but Gson can still leave it 0 when price_credit is missing.
 */
data class ImageModelDto(
    val id: String?,
    @SerializedName("model_name") val modelName: String?,
    val label: String?,
    @SerializedName("aspect_ratio") val aspectRatios: List<AspectRatioDto>?,
    @SerializedName("image_generator") val imageGenerator: String?,
    @SerializedName("price_credit") val credit: Int,
    val lang: String?,
)
