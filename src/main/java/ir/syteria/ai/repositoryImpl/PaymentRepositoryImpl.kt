package ir.syteria.ai.repositoryImpl

import android.net.Uri

import ir.syteria.ai.domain.model.CreditPlan
import ir.syteria.ai.domain.model.PurchaseStatus
import ir.syteria.ai.domain.model.RayaRate
import ir.syteria.ai.domain.model.StoreFlavor
import ir.syteria.ai.domain.model.StorePurchase
import ir.syteria.ai.domain.repository.PaymentRepository
import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.dto.request.VerifyIapRequest
import ir.syteria.ai.local.RSharePref
import ir.syteria.ai.remote.ApiService
import ir.syteria.ai.util.safeApiCall

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Payment / credit-shop repository: rate and plan lookups, store purchase validation,
 * the caller's Iran check and the pending-purchase ledger.
 *
 *  - [getRayaRate] and [getCreditPlans] emit a single [ApiResult] from the API.
 *  - [isCallerInIran] is tri-state; a failed lookup gives `null` instead of `false`.
 *
 * All IO runs on Dispatchers.IO.
 */
class PaymentRepositoryImpl(
    private val api: ApiService,
    private val prefs: RSharePref,
) : PaymentRepository {

    /**
     * Volatile so a verdict written on an IO thread is seen by callers on other threads; two
     * concurrent first calls may both hit the API.
     */
    @Volatile
    private var iranVerdict: Boolean? = null

    override fun getRayaRate(): Flow<ApiResult<RayaRate>> = flow {
        emit(safeApiCall({ api.getRayaRate() }) { it.toDomain() })
    }.flowOn(Dispatchers.IO)

    override fun getCreditPlans(): Flow<ApiResult<List<CreditPlan>>> = flow {
        // Plans with isActive null count as active; a missing sortOrder sorts last, e.g. orders 2,
        // null, 1 become 1, 2, null.
        emit(safeApiCall({ api.getCreditPlans() }) { plans ->
            plans.filter { it.isActive != false }
                .sortedBy { it.sortOrder ?: Int.MAX_VALUE }
                .map { it.toDomain() }
        })
    }.flowOn(Dispatchers.IO)

    override fun validateStorePurchase(
        store: StoreFlavor,
        status: PurchaseStatus,
        productId: String,
        purchaseToken: String,
        orderId: String?,
    ): Flow<ApiResult<Unit>> = flow {
        emit(
            safeApiCall({
                // Constructor arguments are positional, so their order must match
                // VerifyIapRequest's parameters.
                api.verifyIapPurchase(
                    VerifyIapRequest(
                        store.key,
                        productId,
                        status.code,
                        purchaseToken,
                        orderId,
                    ),
                )
            }),
        )
    }.flowOn(Dispatchers.IO)

    /**
     * appendPath encodes the plan id, so slashes or spaces in it stay within one path segment.
     */
    override fun webCheckoutUrl(plan: CreditPlan): String =
        Uri.parse(WEB_CHECKOUT_BASE).buildUpon().appendPath(plan.id).build().toString()

    override suspend fun isCallerInIran(): Boolean? {
        // A cached verdict, true or false, is returned without touching the network for the rest
        // of this instance's life.
        iranVerdict?.let { return it }
        return withContext(Dispatchers.IO) {
            // A missing isIran flag counts as false, so a successful lookup always yields a
            // verdict.
            val result = safeApiCall({ api.getGeoIr() }) { it.isIran == true }
            // Only a Success with non-null data is cached; errors and loading states return null
            // so callers can tell "unknown" from "not in Iran".
            if (result is ApiResult.Success && result.data != null) {
                result.data.also { iranVerdict = it }
            } else {
                // An unknown result is not cached, so the next call asks again.
                null
            }
        }
    }

    override suspend fun savePendingPurchase(purchase: StorePurchase) {
        withContext(Dispatchers.IO) { prefs.addPendingPurchase(purchase) }
    }

    override suspend fun getPendingPurchases(): List<StorePurchase> =
        withContext(Dispatchers.IO) { prefs.getPendingPurchases() }

    override suspend fun clearPendingPurchase(purchaseToken: String) {
        withContext(Dispatchers.IO) { prefs.removePendingPurchase(purchaseToken) }
    }

    private companion object {
        // Base URL of the web checkout page; the plan id is appended as a path segment. It must stay
        // under AppWebView's ROOT_DOMAIN so the page gets a trusted RaymonInterface.
        @Deprecated("Web checkout base URL")
        const val WEB_CHECKOUT_BASE = "https://pay.assistant.example/plans"
    }
}
