package ir.syteria.ai.ui.authentication.login

/**
 * One-shot signals from the login view model: leave the auth graph, or show an error.
 */
sealed interface LoginEvent {
    data object NavigateHome : LoginEvent
    data class ShowError(val message: String) : LoginEvent
}
