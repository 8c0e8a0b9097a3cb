package ir.syteria.ai.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

abstract class BaseViewModel : ViewModel() {
    private val _errorEvent = MutableSharedFlow<String>()
    val errorEvent = _errorEvent.asSharedFlow()

    protected val _isLoading = MutableStateFlow(false)
    val isLoading = _isLoading.asStateFlow()

    /**
     * Stops the loading state and publishes [message] (or a generic fallback) as an error event
     * for the screen to show.
     */
    fun handleError(message: String?, @Suppress("UNUSED_PARAMETER") code: Int?) {
        val errorMessage = message ?: "خطایی رخ داده است"
        // The flow has no buffer, so an emit with no collector is dropped: the error waits for
        // its screen's first collector, then the emit suspends until collectors take it; launching
        // keeps callers non-suspending. The loading flag is cleared first so the screen is no
        // longer busy when the error shows.
        viewModelScope.launch {
            _isLoading.value = false
            _errorEvent.subscriptionCount.first { it > 0 }
            _errorEvent.emit(errorMessage)
        }
    }
}
