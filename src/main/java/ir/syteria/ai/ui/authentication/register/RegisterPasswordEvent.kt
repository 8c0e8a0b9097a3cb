package ir.syteria.ai.ui.authentication.register

/**
 * One-shot signals from the register view model: leave the auth graph, or show an error.
 */
sealed interface RegisterPasswordEvent {
    data object NavigateHome : RegisterPasswordEvent
    data class ShowError(val message: String) : RegisterPasswordEvent
}
