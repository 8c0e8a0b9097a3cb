/*
 * Collects a flow of transaction ids and passes each one, unchanged, to the onOpenCheckout
 * callback.
 */
package ir.syteria.ai.ui.credit

import kotlinx.coroutines.flow.FlowCollector

internal class CheckoutCollector(
    private val onOpenCheckout: (String) -> Unit,
) : FlowCollector<String> {

    override suspend fun emit(externalTransactionId: String) {
        onOpenCheckout(externalTransactionId)
    }
}
