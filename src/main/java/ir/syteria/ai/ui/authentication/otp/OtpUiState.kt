/*
 * The two OTP screen states, idle or loading; errors arrive as events instead.
 */
package ir.syteria.ai.ui.authentication.otp

sealed interface OtpUiState {
    data object Idle    : OtpUiState
    data object Loading : OtpUiState
}
