package ir.syteria.ai.dto.request

// فراموشی رمز عبور
data class ForgetRequest(
    val mobile: String
)
