/*
 * Maps a Gson-parsed audio model and its voices into the domain AudioModel.
 */
package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName
import ir.syteria.ai.domain.model.AudioModel
import ir.syteria.ai.domain.model.AudioVoice

data class AudioModelDto(
    val id: String?,
    @SerializedName("model_name") val modelName: String?,
    val label: String?,
    val description: String?,
    val voices: List<VoiceDto>?,
    @SerializedName("price_credit") val credit: Int = 0,
)

/**
 * The action falls back to the id when model_name is absent; a null voice list becomes empty, and
 * each voice's missing fields become blank.
 */
fun AudioModelDto.toDomain() = AudioModel(
    id = id.orEmpty(),
    action = modelName ?: id.orEmpty(),
    label = label.orEmpty(),
    description = description.orEmpty(),
    voices = voices?.map { AudioVoice(it.id.orEmpty(), it.label.orEmpty()) }.orEmpty(),
    credit = credit,
)
