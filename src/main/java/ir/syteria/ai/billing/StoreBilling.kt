package ir.syteria.ai.billing

import androidx.activity.ComponentActivity
import ir.syteria.ai.domain.model.CreditPlan
import ir.syteria.ai.domain.model.StorePurchase

/**
 * Store-independent contract for in-app purchases.
 */
interface StoreBilling {
    /**
     * Must be called before purchase, ownedPurchases or consume, and paired with disconnect when
     * the owner goes away.
     */
    fun connect()
    fun disconnect()

    /**
     * Runs one purchase of [plan] and returns its outcome.
     */
    suspend fun purchase(activity: ComponentActivity, plan: CreditPlan): PurchaseOutcome

    /**
     * Purchases the store still reports as owned for the given [plans].
     */
    suspend fun ownedPurchases(plans: List<CreditPlan>): List<StorePurchase>

    /**
     * Consumes the purchase identified by [purchaseToken]; returns whether it succeeded.
     */
    suspend fun consume(purchaseToken: String): Boolean
}
