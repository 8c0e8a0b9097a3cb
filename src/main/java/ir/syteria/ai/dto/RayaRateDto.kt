package ir.syteria.ai.dto

import ir.syteria.ai.domain.model.RayaRate

data class RayaRateDto(
    val date: String?,
    val sourceModel: String?,
    val valueRial: Long?,               // ارزش فعلی یک رایا به ریال
    val minPurchaseRial: Long?,         // حداقل خرید معادل ریالی
) {
    /**
     * Missing values become 0, so a zero rate may mean absent data; date and sourceModel are
     * dropped.
     */
    fun toDomain(): RayaRate = RayaRate(
        valueRial = valueRial ?: 0L,
        minPurchaseRial = minPurchaseRial ?: 0L,
    )
}
