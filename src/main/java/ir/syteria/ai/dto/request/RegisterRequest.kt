/*
 * Request body carrying a nullable mobile number, serialized under key mobile.
 */
package ir.syteria.ai.dto.request

import com.google.gson.annotations.SerializedName

data class RegisterRequest(
    @SerializedName("mobile")
    val mobile: String? = null
)
