/*
 * Holds one transaction for display, with source, status and content type as enums.
 */
package ir.syteria.ai.domain.model

data class Transaction(
    val id: String,
    val source: TransactionSource,
    val status: TransactionStatus,
    val statusLabel: String,
    val amountToman: Long,
    val raya: Int,
    val modelName: String,
    val contentType: TransactionContentType,
    val formattedDate: String,
)
