package ir.syteria.ai.dto

import ir.syteria.ai.domain.model.AspectRatio
import ir.syteria.ai.domain.model.ImageModel

/**
 * Every missing string becomes empty and a missing aspect-ratio list becomes an empty list, so the
 * domain model never holds nulls.
 */
fun ImageModelDto.toDomain(): ImageModel = ImageModel(
    id = id.orEmpty(),
    name = modelName.orEmpty(),
    label = label.orEmpty(),
    ratios = aspectRatios.orEmpty().map {
        AspectRatio(it.ratio.orEmpty(), it.url.orEmpty(), it.label.orEmpty())
    },
    imageGenerator = imageGenerator.orEmpty(),
    credit = credit,
    lang = lang.orEmpty(),
)
