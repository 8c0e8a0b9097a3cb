/*
 * Posts toasts to current collectors without suspending; both helpers build a typed ToastMessage
 * and send it through this bus.
 */
package ir.syteria.ai.common

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object ToastBus {
    /**
     * When a slow collector fills the one spare slot, the oldest queued toast is discarded, so
     * show never blocks.
     */
    private val _messages =
        MutableSharedFlow<ToastMessage>(
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST,
        )
    val messages = _messages.asSharedFlow()

    fun show(message: ToastMessage) {
        _messages.tryEmit(message)
    }
}

fun showErrorToast(text: String) {
    ToastBus.show(ToastMessage(text = text, type = ToastType.ERROR))
}

fun showSuccessToast(text: String) {
    ToastBus.show(ToastMessage(text = text, type = ToastType.SUCCESS))
}
