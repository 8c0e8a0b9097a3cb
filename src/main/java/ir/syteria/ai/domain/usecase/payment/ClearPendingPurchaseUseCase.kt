package ir.syteria.ai.domain.usecase.payment

import ir.syteria.ai.domain.repository.PaymentRepository

class ClearPendingPurchaseUseCase(private val repository: PaymentRepository) {
    /**
     * A null token is forwarded as is; the repository decides its meaning.
     */
    suspend operator fun invoke(purchaseToken: String?) {
        repository.clearPendingPurchase(purchaseToken)
    }
}
