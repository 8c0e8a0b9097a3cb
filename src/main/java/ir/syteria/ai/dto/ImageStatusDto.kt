/*
 * Maps an image id and its URL, read from the "img" key, to CreatedImage, with empty strings for
 * missing values.
 */
package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName
import ir.syteria.ai.domain.model.CreatedImage

data class ImageStatusDto(
    val id: String?,
    @SerializedName("img") val url: String?,
) {
    fun toDomain(): CreatedImage =
        CreatedImage(id = id.orEmpty(), url = url.orEmpty())
}
