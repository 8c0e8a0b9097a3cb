package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName
import ir.syteria.ai.domain.model.AspectRatio
import ir.syteria.ai.domain.model.ImageToImageModel
import ir.syteria.ai.domain.model.OutputFormat

data class ImageToImageModelDto(
    val id: String?,
    @SerializedName("model_name") val modelName: String?,
    val label: String?,
    @SerializedName("aspect_ratio") val aspectRatios: List<AspectRatioDto>?,
    @SerializedName("output_format") val outputFormats: List<OutputFormatDto>?,
    @SerializedName("max_images") val maxImages: Int?,
    @SerializedName("price_credit") val credit: Int?,
)

fun ImageToImageModelDto.toDomain(): ImageToImageModel {
    /**
     * A null list gives no ratios; missing fields inside an entry become empty strings, and the
     * entry is kept.
     */
    val ratios = aspectRatios.orEmpty().map {
        AspectRatio(it.ratio.orEmpty(), it.url.orEmpty(), it.label.orEmpty())
    }
    val formats = outputFormats.orEmpty().map {
        OutputFormat(it.id.orEmpty(), it.label.orEmpty())
    }
    /**
     * maxImages defaults to 1 and is capped only from above: 5 becomes 2, while 0 stays 0.
     */
    return ImageToImageModel(
        id = id.orEmpty(),
        name = modelName.orEmpty(),
        label = label.orEmpty(),
        ratios = ratios,
        outputFormats = formats,
        // Clamp the advertised maximum to 2.
        maxImages = (maxImages ?: 1).coerceAtMost(2),
        credit = credit ?: 0,
    )
}
