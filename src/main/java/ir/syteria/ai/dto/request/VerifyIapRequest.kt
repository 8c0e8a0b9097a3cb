/*
 * Purchase check body; purchaseToken defaults to empty and orderId to null.
 */
package ir.syteria.ai.dto.request

data class VerifyIapRequest(
    val market: String,
    val productId: String,
    val status: Int,
    val purchaseToken: String = "",
    val orderId: String? = null
)
