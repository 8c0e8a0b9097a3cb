/*
 * Audio-status response whose "audio" field supplies the URL, turned into a CreatedAudio.
 */
package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName

import ir.syteria.ai.domain.model.CreatedAudio

data class AudioStatusDto(
    val id: String?,
    @SerializedName("audio") val url: String?,
    @SerializedName("download_url") val downloadUrl: String?,
    @SerializedName("title") val title: String?,
) {
    /**
     * Every null field becomes an empty string, so the CreatedAudio holds no nulls.
     */
    fun toDomain() = CreatedAudio(
        id = id.orEmpty(),
        url = url.orEmpty(),
        downloadUrl = downloadUrl.orEmpty(),
        title = title.orEmpty(),
    )
}
