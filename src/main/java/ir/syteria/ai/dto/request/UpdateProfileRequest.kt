/*
 * Profile update body; every field is a non-null string, so callers must supply all five, even
 * when unchanged.
 */
package ir.syteria.ai.dto.request

import com.google.gson.annotations.SerializedName

data class UpdateProfileRequest(
    val name: String,
    val email: String,
    @SerializedName("currentPassword") val currentPassword: String,
    val password: String,
    @SerializedName("confirmPassword") val confirmPassword: String
)
