/*
 * Maps the request id of a video generation response into the domain model.
 */
package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName
import ir.syteria.ai.domain.model.GeneratedVideo

data class GenerateVideoDto(
    @SerializedName("request_id") val requestId: String?,
) {
    /**
     * A missing id becomes an empty string.
     */
    fun toDomain(): GeneratedVideo = GeneratedVideo(requestId = requestId.orEmpty())
}
