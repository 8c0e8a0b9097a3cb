/*
 * Drives a one-time-code screen for three authentication flows, chosen once from saved state, and
 * routes verify and resend calls to the matching use case. Each call launches a coroutine in
 * viewModelScope that collects the use case's flow. The state goes to Loading when collection
 * starts and back to Idle on each result or exception. Results become one-shot events, either an
 * error message or a navigation target, that the screen must be collecting when they are emitted.
 */
package ir.syteria.ai.ui.authentication.otp

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import ir.syteria.ai.common.BaseViewModel
import ir.syteria.ai.domain.usecase.auth.AuthUseCase
import ir.syteria.ai.domain.usecase.auth.RegisterCodeUseCase
import ir.syteria.ai.domain.usecase.auth.SendForgetOtpUseCase
import ir.syteria.ai.domain.usecase.auth.SendOtpUseCase
import ir.syteria.ai.domain.usecase.auth.VerifyForgetCodeUseCase
import ir.syteria.ai.domain.usecase.auth.VerifyOtpUseCase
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

/**
 * All six use cases are injected, but only the ones for the current flowType are ever called.
 */
class OtpViewModel(
    savedStateHandle: SavedStateHandle,
    private val resendRegisterOtpUseCase: AuthUseCase,
    private val verifyRegisterCodeUseCase: RegisterCodeUseCase,
    private val sendLoginOtpUseCase: SendOtpUseCase,
    private val verifyLoginOtpUseCase: VerifyOtpUseCase,
    private val sendForgetOtpUseCase: SendForgetOtpUseCase,
    private val verifyForgetCodeUseCase: VerifyForgetCodeUseCase,
) : BaseViewModel() {

    /**
     * When the key is missing this is an empty string, and that value is still passed to every use
     * case.
     */
    val mobile: String = savedStateHandle["mobile"] ?: ""
    /**
     * A missing key defaults to REGISTER, while a stored name that matches no enum constant makes
     * valueOf throw during construction.
     */
    val flowType: OtpFlowType =
        OtpFlowType.valueOf(savedStateHandle["flowType"] ?: OtpFlowType.REGISTER.name)

    /**
     * Only Loading and Idle are ever set here, so the state only shows whether a request is in
     * flight.
     */
    private val _uiState = MutableStateFlow<OtpUiState>(OtpUiState.Idle)
    val uiState: StateFlow<OtpUiState> = _uiState.asStateFlow()

    /**
     * With no replay or buffer, emit waits until every current collector takes the event, and an
     * event emitted while nothing collects is dropped.
     */
    private val _event = MutableSharedFlow<OtpEvent>()
    val event: SharedFlow<OtpEvent> = _event.asSharedFlow()

    /**
     * Login and forget-password flows request a code as soon as the model is created, so resend is
     * only needed for later codes.
     */
    init {
        when (flowType) {
            OtpFlowType.LOGIN_OTP -> sendLoginOtp()
            OtpFlowType.FORGET_PASSWORD -> sendForgetOtp()
            // The register flow sends nothing at start.
            OtpFlowType.REGISTER -> { }
        }
    }

    /**
     * Calls are not guarded against each other, so two quick calls start two parallel requests.
     */
    fun verify(code: String) {
        when (flowType) {
            OtpFlowType.REGISTER -> verifyRegisterCode(code)
            OtpFlowType.LOGIN_OTP -> verifyLoginOtp(code)
            OtpFlowType.FORGET_PASSWORD -> verifyForgetCode(code)
        }
    }

    /**
     * Login and forget-password reuse the same senders that init calls.
     */
    fun resend() {
        when (flowType) {
            OtpFlowType.REGISTER -> resendRegisterOtp()
            OtpFlowType.LOGIN_OTP -> sendLoginOtp()
            OtpFlowType.FORGET_PASSWORD -> sendForgetOtp()
        }
    }

    /**
     * An exception from the flow or an Error result resets the state and emits its message as
     * ShowError.
     */
    private fun sendLoginOtp() {
        viewModelScope.launch {
            sendLoginOtpUseCase(mobile)
                .onStart { _uiState.value = OtpUiState.Loading }
                .catch { e ->
                    _uiState.value = OtpUiState.Idle
                    _event.emit(OtpEvent.ShowError(e.message ?: "خطا در ارسال کد"))
                }
                .collect { result ->
                    _uiState.value = OtpUiState.Idle
                    // A Success result needs no event because the screen stays where it is.
                    if (result is ApiResult.Error) {
                        _event.emit(OtpEvent.ShowError(result.message ?: ""))
                    }
                }
        }
    }

    private fun sendForgetOtp() {
        viewModelScope.launch {
            sendForgetOtpUseCase(mobile)
                .onStart { _uiState.value = OtpUiState.Loading }
                .catch { e ->
                    _uiState.value = OtpUiState.Idle
                    _event.emit(OtpEvent.ShowError(e.message ?: "خطا در ارسال کد"))
                }
                .collect { result ->
                    _uiState.value = OtpUiState.Idle
                    if (result is ApiResult.Error) {
                        _event.emit(OtpEvent.ShowError(result.message ?: ""))
                    }
                }
        }
    }

    /**
     * Every outcome returns the state to Idle; an exception or an Error result also emits its
     * message as ShowError, as the other senders do.
     */
    private fun resendRegisterOtp() {
        viewModelScope.launch {
            resendRegisterOtpUseCase(mobile)
                .onStart { _uiState.value = OtpUiState.Loading }
                .catch { e ->
                    _uiState.value = OtpUiState.Idle
                    _event.emit(OtpEvent.ShowError(e.message ?: "خطا در ارسال کد"))
                }
                .collect { result ->
                    _uiState.value = OtpUiState.Idle
                    if (result is ApiResult.Error) {
                        _event.emit(OtpEvent.ShowError(result.message ?: ""))
                    }
                }
        }
    }

    /**
     * On Success, the mobile and the code that was verified are passed on to the register-password
     * step.
     */
    private fun verifyRegisterCode(code: String) {
        viewModelScope.launch {
            verifyRegisterCodeUseCase(mobile, code)
                .onStart { _uiState.value = OtpUiState.Loading }
                .catch { e ->
                    _uiState.value = OtpUiState.Idle
                    // The thrown exception's message is used when present; otherwise a fixed
                    // fallback text is shown.
                    _event.emit(OtpEvent.ShowError(e.message ?: "خطا در تایید کد"))
                }
                .collect { result ->
                    _uiState.value = OtpUiState.Idle
                    when (result) {
                        is ApiResult.Success -> {
                            // The code goes with the event so the next step can send it again
                            // together with the password.
                            _event.emit(OtpEvent.NavigateRegisterPassword(mobile, code))
                        }
                        is ApiResult.Error -> {
                            _event.emit(OtpEvent.ShowError(result.message ?: ""))
                        }
                    }
                }
        }
    }

    /**
     * On Success, only NavigateHome is emitted, and nothing from the result is kept.
     */
    private fun verifyLoginOtp(code: String) {
        viewModelScope.launch {
            verifyLoginOtpUseCase(mobile, code)
                .onStart { _uiState.value = OtpUiState.Loading }
                .catch { e ->
                    _uiState.value = OtpUiState.Idle
                    _event.emit(OtpEvent.ShowError(e.message ?: "خطا در تایید کد"))
                }
                .collect { result ->
                    _uiState.value = OtpUiState.Idle
                    when (result) {
                        is ApiResult.Success -> {
                            // No mobile or code is carried, unlike the other two success events.
                            _event.emit(OtpEvent.NavigateHome)
                        }
                        is ApiResult.Error -> {
                            _event.emit(OtpEvent.ShowError(result.message ?: ""))
                        }
                    }
                }
        }
    }

    /**
     * Follows the same steps as verifyRegisterCode, but success leads to the new-password step.
     */
    private fun verifyForgetCode(code: String) {
        viewModelScope.launch {
            verifyForgetCodeUseCase(mobile, code)
                .onStart { _uiState.value = OtpUiState.Loading }
                .catch { e ->
                    _uiState.value = OtpUiState.Idle
                    _event.emit(OtpEvent.ShowError(e.message ?: "خطا در تایید کد"))
                }
                .collect { result ->
                    _uiState.value = OtpUiState.Idle
                    when (result) {
                        is ApiResult.Success -> {
                            // The mobile and code go forward so that the password reset can be
                            // authorised with the code just checked.
                            _event.emit(OtpEvent.NavigateNewPassword(mobile, code))
                        }
                        is ApiResult.Error -> {
                            _event.emit(OtpEvent.ShowError(result.message ?: ""))
                        }
                    }
                }
        }
    }
}
