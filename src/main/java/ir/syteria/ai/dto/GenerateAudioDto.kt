package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName
import ir.syteria.ai.domain.model.GeneratedAudio

/**
 * Response to an audio generation request, carrying its `request_id`.
 */
data class GenerateAudioDto(
    @SerializedName("request_id") val requestId: String?,
) {
    /**
     * A missing request_id maps to an empty string, never null, so callers must treat an empty id
     * as absent.
     */
    fun toDomain(): GeneratedAudio = GeneratedAudio(requestId = requestId.orEmpty())
}
