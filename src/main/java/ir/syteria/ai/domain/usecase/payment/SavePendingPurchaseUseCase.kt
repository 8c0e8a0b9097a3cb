/*
 * Records a store purchase as pending by suspending on PaymentRepository.savePendingPurchase.
 */
package ir.syteria.ai.domain.usecase.payment

import ir.syteria.ai.domain.model.StorePurchase
import ir.syteria.ai.domain.repository.PaymentRepository

class SavePendingPurchaseUseCase(private val repository: PaymentRepository) {
    /**
     * Forwards the purchase unchanged to the repository.
     */
    suspend operator fun invoke(purchase: StorePurchase) {
        repository.savePendingPurchase(purchase)
    }
}
