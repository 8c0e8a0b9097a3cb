/*
 * Auth screen states: Start before any request, Loading during one, Idle after.
 */
package ir.syteria.ai.ui.authentication.auth

sealed interface AuthUiState {
    data object Idle : AuthUiState
    data object Start : AuthUiState
    data object Loading : AuthUiState
}
