/*
 * Runs a login through the use case's flow, showing progress in uiState and sending one-off
 * outcomes through loginEvent. uiState holds only the latest state. loginEvent replays nothing, so
 * an event emitted while no collector is active is lost.
 */
package ir.syteria.ai.ui.authentication.login

import androidx.lifecycle.viewModelScope
import ir.syteria.ai.common.BaseViewModel
import ir.syteria.ai.domain.usecase.auth.LoginUseCase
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

class LoginViewModel(
    private val loginUseCase: LoginUseCase
) : BaseViewModel() {
    private val _uiState = MutableStateFlow<LoginUiState>(LoginUiState.Idle)
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    private val _loginEvent = MutableSharedFlow<LoginEvent>()
    val loginEvent: SharedFlow<LoginEvent> = _loginEvent.asSharedFlow()

    fun login(phone: String, password: String) {
        viewModelScope.launch {
            loginUseCase(phone, password)
                .onStart {
                    // onStart runs before the use case emits anything, so the screen is in Loading
                    // before the request begins.
                    _uiState.value = LoginUiState.Loading
                }
                .catch { e ->
                    _uiState.value = LoginUiState.Idle
                    // catch only handles exceptions thrown upstream of it, and uses a fixed
                    // message when the exception has none.
                    _loginEvent.emit(LoginEvent.ShowError(e.message ?: "خطا در ورود"))
                }
                .collect { result ->
                    _uiState.value = LoginUiState.Idle
                    when (result) {
                        is ApiResult.Success -> {
                            _loginEvent.emit(LoginEvent.NavigateHome)
                        }
                        is ApiResult.Error -> {
                            // An Error with a null message gives ShowError an empty text.
                            _loginEvent.emit(LoginEvent.ShowError(result.message ?: ""))
                        }
                    }
                }
        }
    }
}
