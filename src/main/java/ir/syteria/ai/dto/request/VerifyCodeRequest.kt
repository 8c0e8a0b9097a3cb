/*
 * Pairs a mobile number with its code; both default to null.
 */
package ir.syteria.ai.dto.request

import com.google.gson.annotations.SerializedName

data class VerifyCodeRequest(
    @SerializedName("mobile") val mobile: String? = null,
    @SerializedName("code") val code: String? = null
)
