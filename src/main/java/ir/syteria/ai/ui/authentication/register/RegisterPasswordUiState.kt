/*
 * The two registration screen states; RegisterViewModel goes back to Idle after each result.
 */
package ir.syteria.ai.ui.authentication.register

sealed interface RegisterPasswordUiState {
    data object Idle    : RegisterPasswordUiState
    data object Loading : RegisterPasswordUiState
}
