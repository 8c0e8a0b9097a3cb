/*
 * Flow collector that shows each emitted string through showErrorToast, one call per value.
 */
package ir.syteria.ai.ui.billing

import ir.syteria.ai.common.showErrorToast

import kotlinx.coroutines.flow.FlowCollector

internal object ErrorToastCollector : FlowCollector<String> {
    override suspend fun emit(value: String) {
        showErrorToast(value)
    }
}
