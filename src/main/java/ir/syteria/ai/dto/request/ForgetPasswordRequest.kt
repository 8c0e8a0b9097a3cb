package ir.syteria.ai.dto.request

// فراموشی رمز عبور
data class ForgetPasswordRequest(
    val mobile: String,
    val code: String,
    val password: String
)
