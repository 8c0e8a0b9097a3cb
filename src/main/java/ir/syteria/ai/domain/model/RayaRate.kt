package ir.syteria.ai.domain.model

/**
 * نرخ تبدیل مبلغ خرید به رایا.
 */
data class RayaRate(
    /** مبلغ خرید (ریال) که معادل یک رایا است. */
    val valueRial: Long,
    /** حداقل مبلغ خرید (ریال). */
    val minPurchaseRial: Long,
) {
    /**
     * تعداد رایای معادل یک مبلغ خرید، گرد شده به بالا (سقف، نه رند).
     * اگر `valueRial <= 0` باشد صفر برمی‌گرداند.
     */
    fun rayaFor(amountRial: Long): Int {
        // Guards against division by zero or negative rates.
        if (valueRial <= 0L) return 0
        // Ceiling division: 25000 rial at valueRial 10000 gives (25000+9999)/10000 = 3 raya. Large
        // amounts can overflow Int on toInt.
        return ((amountRial + valueRial - 1) / valueRial).toInt()
    }
}
