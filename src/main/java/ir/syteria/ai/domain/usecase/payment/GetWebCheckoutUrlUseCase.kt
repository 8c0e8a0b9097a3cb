package ir.syteria.ai.domain.usecase.payment

import ir.syteria.ai.domain.model.CreditPlan
import ir.syteria.ai.domain.repository.PaymentRepository

/**
 * Build the web checkout URL for the given plan.
 */
class GetWebCheckoutUrlUseCase(private val repository: PaymentRepository) {
    /**
     * Synchronous, and returns null when the repository yields no URL for the plan.
     */
    operator fun invoke(plan: CreditPlan): String? = repository.webCheckoutUrl(plan)
}
