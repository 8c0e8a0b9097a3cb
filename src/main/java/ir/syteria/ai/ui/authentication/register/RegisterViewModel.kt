/*
 * Runs the registration request and maps its result flow onto uiState and one-shot events. Loading
 * is set when collection starts, and Idle is restored on each emitted result or thrown exception.
 */
package ir.syteria.ai.ui.authentication.register

import androidx.lifecycle.viewModelScope
import ir.syteria.ai.common.BaseViewModel
import ir.syteria.ai.domain.usecase.auth.RegisterPasswordUseCase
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

class RegisterViewModel(
    private val registerPasswordUseCase: RegisterPasswordUseCase,
) : BaseViewModel() {

    private val _uiState = MutableStateFlow<RegisterPasswordUiState>(RegisterPasswordUiState.Idle)
    val uiState: StateFlow<RegisterPasswordUiState> = _uiState.asStateFlow()

    /**
     * This flow has no replay and no buffer, so an event emitted while no collector is subscribed
     * is dropped; the screen must already be collecting.
     */
    private val _event = MutableSharedFlow<RegisterPasswordEvent>()
    val event: SharedFlow<RegisterPasswordEvent> = _event.asSharedFlow()

    fun registerPassword(
        mobile: String,
        code: String,
        password: String,
        name: String,
        email: String = "",
    ) {
        // Each call starts its own coroutine in viewModelScope, so repeated calls run requests
        // side by side, and all of them are cancelled when the view model is cleared.
        viewModelScope.launch {
            registerPasswordUseCase(mobile, code, password, name, email)
                .onStart { _uiState.value = RegisterPasswordUiState.Loading }
                .catch { e ->
                    _uiState.value = RegisterPasswordUiState.Idle
                    // catch only sees exceptions thrown by the use case flow, not ones thrown
                    // inside collect; when the exception has no message, a fixed text is shown
                    // instead.
                    _event.emit(RegisterPasswordEvent.ShowError(e.message ?: "خطا در ثبت‌نام"))
                }
                .collect { result ->
                    _uiState.value = RegisterPasswordUiState.Idle
                    when (result) {
                        is ApiResult.Success -> _event.emit(RegisterPasswordEvent.NavigateHome)
                        is ApiResult.Error   -> _event.emit(RegisterPasswordEvent.ShowError(result.message ?: ""))
                    }
                }
        }
    }
}
