@file:JvmName("AudioModelDtoKt")

package ir.syteria.ai.dto

import ir.syteria.ai.domain.model.AudioModel
import ir.syteria.ai.domain.model.AudioVoice

/**
 * Nulls become empty strings, a missing modelName falls back to id, and a missing voice list
 * becomes empty.
 */
fun AudioModelDto.toDomain() = AudioModel(
    id = id.orEmpty(),
    action = modelName ?: id.orEmpty(),
    label = label.orEmpty(),
    description = description.orEmpty(),
    voices = voices?.map { AudioVoice(it.id.orEmpty(), it.label.orEmpty()) }.orEmpty(),
    credit = credit,
)
