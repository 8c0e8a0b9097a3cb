/*
 * Maps the request id of an image generation response into the domain model.
 */
package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName
import ir.syteria.ai.domain.model.GenerateImage

data class GenerateImageDto(
    @SerializedName("request_id") val requestId: String?,
) {
    /**
     * A missing id becomes an empty string.
     */
    fun toDomain(): GenerateImage = GenerateImage(requestId = requestId.orEmpty())
}
