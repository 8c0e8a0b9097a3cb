/*
 * Holds the fields of one video request; Gson writes aspectRatio and generateAudio under
 * snake_case keys, and both duration and generateAudio are strings.
 */
package ir.syteria.ai.dto.request

import com.google.gson.annotations.SerializedName

data class GenerateVideoRequest(
    val action: String,
    val prompt: String, // توضیح ویدیو
    @SerializedName("aspect_ratio") val aspectRatio: String,
    val duration: String,
    @SerializedName("generate_audio") val generateAudio: String
)
