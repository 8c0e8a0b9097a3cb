/*
 * Reads the OTP expiry from the "expires_in" JSON key into expiresIn.
 */
package ir.syteria.ai.dto.auth

import com.google.gson.annotations.SerializedName

data class OtpSentDto(
    @SerializedName("expires_in") val expiresIn: Int,
)
