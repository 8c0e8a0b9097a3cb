/*
 * Reads pending store purchases from PaymentRepository in a suspend call and returns a plain list
 * rather than a flow.
 */
package ir.syteria.ai.domain.usecase.payment

import ir.syteria.ai.domain.model.StorePurchase
import ir.syteria.ai.domain.repository.PaymentRepository

class GetPendingPurchasesUseCase(private val repository: PaymentRepository) {
    suspend operator fun invoke(): List<StorePurchase> = repository.getPendingPurchases()
}
