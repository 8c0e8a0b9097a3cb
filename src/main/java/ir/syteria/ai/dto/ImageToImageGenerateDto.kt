/*
 * Holds a request id and a timeout in seconds; each is null when its key is absent.
 */
package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName

data class ImageToImageGenerateDto(
    @SerializedName("request_id") val requestId: String?,
    @SerializedName("timeout_seconds") val timeoutSeconds: Int?,
)
