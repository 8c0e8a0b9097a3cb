/*
 * Shows each emitted message as an error toast, and holds no state of its own.
 */
package ir.syteria.ai.ui.credit

import ir.syteria.ai.common.showErrorToast
import kotlinx.coroutines.flow.FlowCollector

internal object ErrorToastCollector : FlowCollector<String> {

    override suspend fun emit(message: String) {
        showErrorToast(message)
    }
}
