package ir.syteria.ai.billing

import ir.syteria.ai.domain.model.StorePurchase

/**
 * Result of a single store purchase flow started through [StoreBilling.purchase].
 */
sealed interface PurchaseOutcome {
    data class Succeed(val purchase: StorePurchase) : PurchaseOutcome

    /**
     * This is the user backing out of the flow, kept apart from Failed so it need not be reported
     * as an error.
     */
    data object Canceled : PurchaseOutcome

    /**
     * The message may be null when the store gives no text.
     */
    data class Failed(val message: String?) : PurchaseOutcome
}
