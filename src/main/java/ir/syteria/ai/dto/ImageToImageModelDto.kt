package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable so Gson can leave absent JSON keys as null; the snake_case keys map
 * through SerializedName.
 */
data class ImageToImageModelDto(
    val id: String?,
    @SerializedName("model_name") val modelName: String?,
    val label: String?,
    @SerializedName("aspect_ratio") val aspectRatios: List<AspectRatioDto>?,
    @SerializedName("output_format") val outputFormats: List<OutputFormatDto>?,
    @SerializedName("max_images") val maxImages: Int?,
    @SerializedName("price_credit") val credit: Int?,
)
