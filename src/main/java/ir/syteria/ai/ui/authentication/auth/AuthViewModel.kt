/*
 * Sends a mobile number through the auth use case and turns the outcome into screen state and
 * one-shot events. register collects the use case's flow, keeping authState at Loading until a
 * result or exception arrives and then setting it to Idle, and reports the outcome on authEvent.
 */
package ir.syteria.ai.ui.authentication.auth

import androidx.lifecycle.viewModelScope
import ir.syteria.ai.common.BaseViewModel
import ir.syteria.ai.domain.usecase.auth.AuthUseCase
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class AuthViewModel(
    private val authUseCase: AuthUseCase
) : BaseViewModel() {

    /**
     * Starts at Start, so the screen can tell that no request has been made yet.
     */
    private val _authState = MutableStateFlow<AuthUiState>(AuthUiState.Start)
    val authState: StateFlow<AuthUiState> = _authState.asStateFlow()

    /**
     * This flow has no replay or buffer, so an event emitted while nothing collects is lost, and
     * emit suspends until current collectors take it.
     */
    private val _authEvent = MutableSharedFlow<AuthEvent>()
    val authEvent: SharedFlow<AuthEvent> = _authEvent.asSharedFlow()

    fun register(mobile: String) {
        viewModelScope.launch {
            authUseCase.invoke(mobile)
                .onStart { _authState.value = AuthUiState.Loading }
                .catch { e ->
                    _authState.value = AuthUiState.Idle
                    // catch only sees exceptions from the use case flow and onStart, not from the
                    // collect block below.
                    _authEvent.emit(AuthEvent.ShowError(e.message ?: "Something went wrong"))
                }
                .collect { result ->
                    _authState.value = AuthUiState.Idle
                    when (result) {
                        is ApiResult.Success -> _authEvent.emit(AuthEvent.NavigateRegisterCode(mobile))
                        is ApiResult.Error -> {
                            // 409: the number is already registered, go to login instead
                            if (result.code == 409)
                                _authEvent.emit(AuthEvent.NavigateLogin(mobile))
                            else
                                _authEvent.emit(AuthEvent.ShowError(result.message ?: ""))
                        }
                    }
                }
        }
    }
}
