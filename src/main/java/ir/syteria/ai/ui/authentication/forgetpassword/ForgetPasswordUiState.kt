/*
 * States the reset-password screen can be in: idle, or waiting on a request.
 */
package ir.syteria.ai.ui.authentication.forgetpassword

sealed interface ForgetPasswordUiState {
    data object Idle : ForgetPasswordUiState
    data object Loading : ForgetPasswordUiState
}
