package ir.syteria.ai.domain.usecase.payment

import ir.syteria.ai.domain.repository.PaymentRepository

class ClearPendingPurchaseUseCase(private val repository: PaymentRepository) {
    /**
     * The token is forwarded as is to the repository.
     */
    suspend operator fun invoke(purchaseToken: String) {
        repository.clearPendingPurchase(purchaseToken)
    }
}
