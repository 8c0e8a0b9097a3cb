package ir.syteria.ai.dto.request

import com.google.gson.annotations.SerializedName

// ثبت نام با رمز عبور
data class RegisterPasswordRequest(
    val mobile: String,
    val code: String,
    val password: String,
    @SerializedName("username") val username: String,
    val email: String
)
