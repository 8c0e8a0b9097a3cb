/*
 * Forwards store purchase details to PaymentRepository.validateStorePurchase and returns its
 * result flow, whose payload is only Unit.
 */
package ir.syteria.ai.domain.usecase.payment

import ir.syteria.ai.domain.model.PurchaseStatus
import ir.syteria.ai.domain.model.StoreFlavor
import ir.syteria.ai.domain.repository.PaymentRepository
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

class ValidateStorePurchaseUseCase(private val repository: PaymentRepository) {
    /**
     * When purchaseToken and orderId are omitted, the call sends an empty token and a null
     * orderId.
     */
    operator fun invoke(
        store: StoreFlavor,
        status: PurchaseStatus,
        productId: String,
        purchaseToken: String = "",
        orderId: String? = null,
    ): Flow<ApiResult<Unit>> =
        repository.validateStorePurchase(store, status, productId, purchaseToken, orderId)
}
