package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName

import ir.syteria.ai.domain.model.PromptExample

data class PromptExampleDto(
    @SerializedName("name") val name: String?,
    @SerializedName("value") val value: String?,
) {
    /**
     * Null name or value becomes an empty string, so the domain object never holds null.
     */
    fun toDomain(): PromptExample = PromptExample(name = name.orEmpty(), value = value.orEmpty())
}
