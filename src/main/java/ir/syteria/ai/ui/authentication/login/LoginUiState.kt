package ir.syteria.ai.ui.authentication.login

/**
 * Login Screen UI State
 */
sealed interface LoginUiState {
    /**
     * Idle covers both the initial screen and the state after any result or failure.
     */
    data object Idle : LoginUiState
    data object Loading : LoginUiState
}
