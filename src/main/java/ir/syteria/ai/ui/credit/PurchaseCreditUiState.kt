/*
 * Immutable state of the credit purchase screen, from which the amount, selected plan, raya and
 * validity are derived.
 */
package ir.syteria.ai.ui.credit

import ir.syteria.ai.domain.model.CreditPlan
import ir.syteria.ai.domain.model.RayaRate

data class PurchaseCreditUiState(
    val amountRial: String = "",
    val rate: RayaRate? = null,
    val plans: List<CreditPlan> = emptyList(),
    val selectedPlanId: String? = null,
    val isLoading: Boolean = false,
    val isPurchasing: Boolean = false,
) {
    /**
     * Empty, non-numeric or out-of-range text counts as 0.
     */
    val amountValue: Long get() = amountRial.toLongOrNull() ?: 0L
    val selectedPlan: CreditPlan? get() = plans.firstOrNull { it.id == selectedPlanId }

    // A selected plan wins; otherwise the raya is derived from a positive entered amount.
    val raya: Int?
        get() = selectedPlan?.raya ?: rate?.takeIf { amountValue > 0 }?.rayaFor(amountValue)
    val isAmountValid: Boolean
        get() {
            val minRial = rate?.minPurchaseRial
            // Invalid when no rate is loaded; with a minPurchaseRial of 10000, an amount of 9999
            // fails and 10000 passes.
            return minRial != null && amountValue >= minRial
        }
}
