/*
 * Drives the reset-password screen. resetPassword passes the mobile and code taken from saved
 * state, plus the new password, to the use case, and collects the resulting flow in
 * viewModelScope. uiState shows Loading while that flow runs and goes back to Idle on each result
 * or exception. One-off outcomes go out through event as NavigateHome or ShowError.
 */
package ir.syteria.ai.ui.authentication.forgetpassword

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import ir.syteria.ai.common.BaseViewModel
import ir.syteria.ai.domain.usecase.auth.ResetPasswordUseCase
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

class ForgetPasswordViewModel(
    savedStateHandle: SavedStateHandle,
    private val resetPasswordUseCase: ResetPasswordUseCase,
) : BaseViewModel() {

    // Arguments read from saved state; empty when absent
    val mobile: String = savedStateHandle["mobile"] ?: ""
    val code: String = savedStateHandle["code"] ?: ""

    private val _uiState = MutableStateFlow<ForgetPasswordUiState>(ForgetPasswordUiState.Idle)
    val uiState: StateFlow<ForgetPasswordUiState> = _uiState.asStateFlow()

    /**
     * With no replay or buffer, emit waits until collectors take the event, and an event emitted
     * while nobody collects is lost.
     */
    private val _event = MutableSharedFlow<ForgetPasswordEvent>()
    val event: SharedFlow<ForgetPasswordEvent> = _event.asSharedFlow()

    fun resetPassword(password: String) {
        // Each call launches its own request, and repeated calls are not merged.
        viewModelScope.launch {
            resetPasswordUseCase.invoke(mobile, code, password)
                .onStart { _uiState.value = ForgetPasswordUiState.Loading }
                .catch { e ->
                    _uiState.value = ForgetPasswordUiState.Idle
                    // catch only sees exceptions thrown upstream, from the use case flow or
                    // onStart. A null message falls back to a fixed text.
                    _event.emit(ForgetPasswordEvent.ShowError(e.message ?: "خطا در تغییر رمز"))
                }
                .collect { result ->
                    _uiState.value = ForgetPasswordUiState.Idle
                    // Idle is set before the event is emitted, so the screen leaves loading even
                    // while emit waits for a collector.
                    when (result) {
                        is ApiResult.Success -> {
                            _event.emit(ForgetPasswordEvent.NavigateHome)
                        }
                        is ApiResult.Error -> {
                            // A null error message becomes an empty string.
                            _event.emit(ForgetPasswordEvent.ShowError(result.message ?: ""))
                        }
                    }
                }
        }
    }
}
