/*
 * Credit plan with a rial price, where storeSku defaults to the id, so a plan built with id "p1"
 * and no SKU gets storeSku "p1".
 */
package ir.syteria.ai.domain.model

data class CreditPlan(
    val id: String,
    val raya: Int,
    val priceRial: Long,
    val name: String = "",
    val description: String = "",
    val storeSku: String = id,
)
