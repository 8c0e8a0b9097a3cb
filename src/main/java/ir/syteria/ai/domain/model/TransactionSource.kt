/*
 * Pairs each transaction source with its API string; from matches exactly and falls back to
 * GATEWAY.
 */
package ir.syteria.ai.domain.model

enum class TransactionSource(val apiValue: String) {
    GATEWAY("gateway"),
    DEDUCT("deduct");

    companion object {
        fun from(value: String?): TransactionSource =
            entries.firstOrNull { it.apiValue == value } ?: GATEWAY
    }
}
