/*
 * Holds one store purchase; order ID and payload default to null.
 */
package ir.syteria.ai.domain.model

data class StorePurchase(
    val planId: String,
    val productId: String,
    val purchaseToken: String,
    val orderId: String? = null,
    val payload: String? = null,
)
