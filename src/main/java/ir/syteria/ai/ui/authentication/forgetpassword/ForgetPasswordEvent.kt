package ir.syteria.ai.ui.authentication.forgetpassword

/**
 * One-shot signals from the forget-password view model: leave the auth graph, or show an error.
 */
sealed interface ForgetPasswordEvent {
    data object NavigateHome : ForgetPasswordEvent
    data class ShowError(val message: String) : ForgetPasswordEvent
}
