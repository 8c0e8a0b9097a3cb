/*
 * Collapses many raw status words into three states.
 */
package ir.syteria.ai.domain.model

enum class TransactionStatus {
    SUCCESS, PENDING, FAILED;
    companion object {
        /**
         * Ignores case; null or any unlisted word, such as "processing", becomes PENDING rather
         * than SUCCESS or FAILED.
         */
        fun from(raw: String?): TransactionStatus =
            when (raw?.lowercase()) {
                "success", "succeeded", "completed", "done", "paid" -> SUCCESS
                "failed", "error", "rejected", "expired",
                "cancelled","canceled"                             -> FAILED
                else                                               -> PENDING
            }
    }
}
