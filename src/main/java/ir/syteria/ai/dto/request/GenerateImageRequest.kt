/*
 * Holds the fields of one image request; Gson writes imageGenerator and numberOfImages under their
 * snake_case keys.
 */
package ir.syteria.ai.dto.request

import com.google.gson.annotations.SerializedName

data class GenerateImageRequest(
    val model: String,
    @SerializedName("image_generator") val imageGenerator: String,
    val description: String,
    @SerializedName("image_number_of_images") val numberOfImages: Int,
    val ratio: String
)
