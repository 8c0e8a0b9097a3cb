/*
 * Carries an optional access token, read from "access_token", and an optional user.
 */
package ir.syteria.ai.dto.auth

import com.google.gson.annotations.SerializedName

data class AuthTokenDto(
    @SerializedName("access_token") val accessToken: String? = null,
    val user: AuthUserDto? = null,
)
