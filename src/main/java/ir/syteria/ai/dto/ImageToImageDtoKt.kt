package ir.syteria.ai.dto

import ir.syteria.ai.domain.model.AspectRatio
import ir.syteria.ai.domain.model.ImageToImageModel
import ir.syteria.ai.domain.model.OutputFormat

/**
 * A missing max image count defaults to 1 and anything above 2 is lowered to 2, e.g. 4 becomes 2;
 * a missing credit becomes 0.
 */
fun ImageToImageModelDto.toDomain(): ImageToImageModel {
    val ratios = aspectRatios.orEmpty().map {
        AspectRatio(it.ratio.orEmpty(), it.url.orEmpty(), it.label.orEmpty())
    }
    val formats = outputFormats.orEmpty().map {
        OutputFormat(it.id.orEmpty(), it.label.orEmpty())
    }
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
