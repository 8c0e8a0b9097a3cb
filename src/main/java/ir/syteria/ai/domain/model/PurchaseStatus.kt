package ir.syteria.ai.domain.model

/**
 * وضعیت نهایی یک خرید با مقدار عددی: ۱ paid / ۲ canceled / ۳ error.
 */
enum class PurchaseStatus(val code: Int) {
    /**
     * Codes are fixed numeric values; keep them stable when reordering or adding entries.
     */
    PAID(1),
    CANCELED(2),
    ERROR(3),
}
