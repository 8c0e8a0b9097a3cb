package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName

import ir.syteria.ai.domain.model.CreditPlan

data class CreditPlanDto(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("raya") val raya: Int?,
    @SerializedName("credit_amount") val creditAmount: Int?,
    @SerializedName("price_rial") val priceRial: Long?,
    @SerializedName("price_toman") val priceToman: Long?,
    @SerializedName("description") val description: String?,
    @SerializedName("is_active") val isActive: Boolean?,
    @SerializedName("sort_order") val sortOrder: Int?,
    @SerializedName("sku") val sku: String?,
    @SerializedName("store_sku") val storeSku: String?,
    @SerializedName("product_id") val productId: String?,
) {
    /**
     * The credit amount prefers raya, then credit_amount, else 0; the store SKU tries sku,
     * store_sku, product_id and finally the id, so a plan with only "id":"p1" gets SKU "p1".
     */
    fun toDomain(): CreditPlan = CreditPlan(
        id = id.orEmpty(),
        raya = raya ?: creditAmount ?: 0,
        priceRial = priceRial ?: 0L,
        name = name.orEmpty(),
        description = description.orEmpty(),
        storeSku = sku ?: storeSku ?: productId ?: id.orEmpty(),
    )
}
