package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName
import ir.syteria.ai.domain.model.Transaction
import ir.syteria.ai.domain.model.TransactionContentType
import ir.syteria.ai.domain.model.TransactionSource
import ir.syteria.ai.domain.model.TransactionStatus
import ir.syteria.ai.util.toIsoPersianDateTime
import kotlin.math.abs

data class TransactionDto(
    @SerializedName("id") val id: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("date") val date: String?,
    @SerializedName("raya") val raya: Int?,
    @SerializedName("source") val source: String?,
    @SerializedName("gateway") val gateway: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("status_label") val statusLabel: String?,
    @SerializedName("amount_rial") val amountRial: Long?,
    @SerializedName("amount_toman") val amountToman: Long?,
    @SerializedName("plan_name") val planName: String?,
    @SerializedName("ref_id") val refId: String?,
    @SerializedName("task_id") val taskId: String?,
    @SerializedName("content_type") val contentType: String?,
    @SerializedName("model_name") val modelName: String?,
    @SerializedName("description") val description: String?,
) {
    /**
     * Raya is stored as its absolute value, so a raw -12 becomes 12. A null date is formatted as
     * an empty string rather than skipped, and only the toman amount is carried over.
     */
    fun toDomain(): Transaction = Transaction(
        id = id ?: "",
        source = TransactionSource.from(source),
        status = TransactionStatus.from(status),
        statusLabel = statusLabel ?: "",
        amountToman = amountToman ?: 0L,
        raya = abs(raya ?: 0),
        modelName = modelName ?: "",
        contentType = TransactionContentType.from(contentType),
        formattedDate = (date ?: "").toIsoPersianDateTime(),
    )
}
