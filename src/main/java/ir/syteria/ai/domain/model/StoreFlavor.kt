package ir.syteria.ai.domain.model

/**
 * فلاور ساخت (Build Flavor) و کلید رشته‌ای آن.
 */
enum class StoreFlavor(val key: String) {
    /**
     * Keys are matched case-insensitively by from; changing a key changes which flavor a stored
     * string resolves to.
     */
    DIRECT("direct"),
    PLAY_STORE("playStore"),
    CAFE_BAZAR("cafeBazar"),
    MYKET("myket");

    /** برای فلاورهای CAFE_BAZAR و MYKET مقدار true دارد. */
    val isInAppStore: Boolean
        get() = this == CAFE_BAZAR || this == MYKET

    /**
     * Unknown or misspelled keys silently fall back to DIRECT, so a typo never throws.
     */
    companion object {
        /** نگاشت از کلید (بدون حساسیت به بزرگی حروف) به enum؛ ناشناخته→DIRECT. */
        fun from(key: String): StoreFlavor =
            entries.firstOrNull { it.key.equals(key, ignoreCase = true) } ?: DIRECT
    }
}
