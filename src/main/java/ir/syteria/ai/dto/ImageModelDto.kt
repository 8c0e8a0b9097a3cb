/*
 * Maps an image model from Gson to the domain ImageModel, turning each missing string or list into
 * an empty one.
 */
package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName
import ir.syteria.ai.domain.model.AspectRatio
import ir.syteria.ai.domain.model.ImageModel

data class ImageModelDto(
    val id: String?,
    @SerializedName("model_name") val modelName: String?,
    val label: String?,
    @SerializedName("aspect_ratio") val aspectRatios: List<AspectRatioDto>?,
    @SerializedName("image_generator") val imageGenerator: String?,
    @SerializedName("price_credit") val credit: Int,
    val lang: String?,
)

fun ImageModelDto.toDomain(): ImageModel = ImageModel(
    id = id.orEmpty(),
    name = modelName.orEmpty(),
    label = label.orEmpty(),
    ratios = aspectRatios.orEmpty().map {
        /**
         * Ratios keep their list order, and missing parts become empty strings.
         */
        AspectRatio(it.ratio.orEmpty(), it.url.orEmpty(), it.label.orEmpty())
    },
    imageGenerator = imageGenerator.orEmpty(),
    credit = credit,
    lang = lang.orEmpty(),
)
