/*
 * One-shot signals from the auth view model: navigate onward with the phone number, or show an
 * error.
 */
package ir.syteria.ai.ui.authentication.auth

sealed interface AuthEvent {
    data class NavigateRegisterCode(val phone: String) : AuthEvent
    data class NavigateLogin(val phone: String) : AuthEvent
    data class ShowError(val message: String) : AuthEvent
}
