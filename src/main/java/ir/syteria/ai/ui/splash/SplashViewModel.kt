package ir.syteria.ai.ui.splash

import androidx.lifecycle.viewModelScope
import ir.syteria.ai.billing.WebCheckoutGuard
import ir.syteria.ai.common.BaseViewModel
import ir.syteria.ai.domain.usecase.profile.GetProfileUseCase
import ir.syteria.ai.domain.usecase.profile.IsLoggedInUseCase
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ViewModel for the splash screen that performs bootstrap work (prefetch +
 * session check) and reports when it is done through [isReady].
 */
class SplashViewModel(
    private val getProfile: GetProfileUseCase,
    private val isLoggedIn: IsLoggedInUseCase,
    private val webCheckoutGuard: WebCheckoutGuard,
) : BaseViewModel() {

    private val _isReady = MutableStateFlow(false)
    val isReady: StateFlow<Boolean> = _isReady.asStateFlow()

    init {
        bootstrap()
    }

    private fun bootstrap() {
        // Runs apart from the session check, so readiness never waits for the checkout guard
        // prefetch.
        viewModelScope.launch {
            // Warm the web checkout guard ahead of time.
            webCheckoutGuard.prefetch()
        }
        viewModelScope.launch {
            // Signed-out users skip the profile load and are marked ready at once.
            if (isLoggedIn()) {
                // Load the profile once; the emitted results are ignored.
                getProfile().collect { }
            }
            // Set on both paths; isReady only ever moves from false to true.
            _isReady.value = true
        }
    }
}
