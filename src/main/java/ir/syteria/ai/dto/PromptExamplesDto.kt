package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName

import ir.syteria.ai.domain.model.PromptExamples

data class PromptExamplesDto(
    @SerializedName("image") val image: List<PromptExampleDto>?,
    @SerializedName("video") val video: List<PromptExampleDto>?,
) {
    /**
     * A missing image or video list maps to an empty list rather than null; each entry is
     * converted individually.
     */
    fun toDomain(): PromptExamples = PromptExamples(
        image = image?.map { it.toDomain() } ?: emptyList(),
        video = video?.map { it.toDomain() } ?: emptyList(),
    )
}
