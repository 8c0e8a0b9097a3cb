package ir.syteria.ai.domain.repository

import ir.syteria.ai.domain.model.CreditPlan
import ir.syteria.ai.domain.model.PurchaseStatus
import ir.syteria.ai.domain.model.RayaRate
import ir.syteria.ai.domain.model.StoreFlavor
import ir.syteria.ai.domain.model.StorePurchase
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

/**
 * Plan purchasing: store purchases are validated through [validateStorePurchase],
 * and a web checkout URL is available via [webCheckoutUrl].
 */
interface PaymentRepository {

    /** Current credit exchange rate. */
    fun getRayaRate(): Flow<ApiResult<RayaRate>>

    /** The purchasable credit plans. */
    fun getCreditPlans(): Flow<ApiResult<List<CreditPlan>>>

    /**
     * Validates a store purchase with the backend.
     *
     * @param productId the purchased product id
     * @param orderId the store order id
     */
    fun validateStorePurchase(
        store: StoreFlavor,
        status: PurchaseStatus,
        productId: String,
        purchaseToken: String = "",
        orderId: String? = null,
    ): Flow<ApiResult<Unit>>

    /** The plan's web checkout URL. */
    fun webCheckoutUrl(plan: CreditPlan): String

    /** Purchases that still need to be validated. */
    suspend fun getPendingPurchases(): List<StorePurchase>

    /** Saves a purchase to validate later. */
    suspend fun savePendingPurchase(purchase: StorePurchase)

    /** Drops a purchase from the pending list. */
    suspend fun clearPendingPurchase(purchaseToken: String)

    /** Whether the caller is in Iran; null when the lookup failed. */
    suspend fun isCallerInIran(): Boolean?
}
