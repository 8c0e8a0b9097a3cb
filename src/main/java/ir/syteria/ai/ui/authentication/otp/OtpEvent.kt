/*
 * One-shot signals from the OTP screen logic; navigation cases carry the verified mobile and code
 * forward.
 */
package ir.syteria.ai.ui.authentication.otp

sealed interface OtpEvent {
    data object NavigateHome              : OtpEvent
    data class  NavigateRegisterPassword(val mobile: String, val code: String) : OtpEvent
    data class  NavigateNewPassword(val mobile: String, val code: String) : OtpEvent
    data class  ShowError(val message: String)       : OtpEvent
}
