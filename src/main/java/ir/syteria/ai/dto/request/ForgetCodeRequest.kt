package ir.syteria.ai.dto.request

// تأیید شماره تلفن
data class ForgetCodeRequest(
    val mobile: String,
    val code: String
)
