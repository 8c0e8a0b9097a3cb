package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName
import ir.syteria.ai.domain.model.CreatedVideo

// SerializedName maps the API's JSON keys ("video", "thumb") onto these fields.
data class VideoStatusDto(
    val id: String?,
    @SerializedName("video") val url: String?,
    @SerializedName("thumb") val thumb: String?,
    @SerializedName("title") val title: String?,
) {
    /**
     * Every null field becomes an empty string, so callers see blanks rather than nulls when the
     * API omits a key.
     */
    fun toDomain() = CreatedVideo(
        id = id.orEmpty(),
        url = url.orEmpty(),
        thumb = thumb.orEmpty(),
        title = title.orEmpty(),
    )
}
