package ir.syteria.ai.dto.request

// ارسال کد تایید
data class OtpRequest(
    val mobile: String
)
