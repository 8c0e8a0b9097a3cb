package ir.syteria.ai.domain.usecase.payment

import ir.syteria.ai.domain.model.CreditPlan
import ir.syteria.ai.domain.repository.PaymentRepository

/**
 * Build the web checkout URL for the given plan.
 */
class GetWebCheckoutUrlUseCase(private val repository: PaymentRepository) {
    /**
     * Synchronous; returns the repository's URL for the plan.
     */
    operator fun invoke(plan: CreditPlan): String = repository.webCheckoutUrl(plan)
}
