package ir.syteria.ai.dto.request

// تأیید شماره و دسترسی
data class OtpCodeRequest(
    val mobile: String,
    val code: String
)
