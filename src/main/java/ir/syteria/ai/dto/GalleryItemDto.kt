package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName
import ir.syteria.ai.domain.model.RecentMediaItem
import ir.syteria.ai.util.toIsoPersianDate

/**
 * One media item of a gallery page.
 */
data class GalleryItemDto(
    @SerializedName("id") val id: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("badge") val badge: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("label") val model: String?,
    @SerializedName("provider") val provider: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("download_url") val downloadUrl: String?,
    @SerializedName("thumb") val thumb: String?,
    @SerializedName("duration") val duration: String?,
    @SerializedName("voice") val voice: String?,
    @SerializedName("ratio") val ratio: String?,
) {
    /**
     * Every missing field becomes an empty string, so the domain item never holds null. A missing
     * type falls back to "image", and the JSON "label" field feeds model. status is always empty
     * here.
     */
    fun toDomain(): RecentMediaItem = RecentMediaItem(
        id = id.orEmpty(),
        prompt = title.orEmpty(),
        outputUrl = url.orEmpty(),
        thumb = thumb.orEmpty(),
        status = "",
        formatDate = createdAt.orEmpty().toIsoPersianDate(),
        model = model.orEmpty(),
        provider = provider.orEmpty(),
        ratio = ratio.orEmpty(),
        generatorType = type ?: "image",
        duration = duration.orEmpty(),
        voice = voice.orEmpty(),
        downloadUrl = downloadUrl.orEmpty(),
        badge = badge.orEmpty(),
    )
}
