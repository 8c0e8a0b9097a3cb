/*
 * Collects a string flow, showing each emitted message as an error toast.
 */
package ir.syteria.ai.ui.video

import ir.syteria.ai.common.showErrorToast
import kotlinx.coroutines.flow.FlowCollector

internal object ShowErrorToastCollector : FlowCollector<String> {
    override suspend fun emit(value: String) {
        showErrorToast(value)
    }
}
