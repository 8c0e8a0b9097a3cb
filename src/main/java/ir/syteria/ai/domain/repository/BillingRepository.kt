package ir.syteria.ai.domain.repository

import ir.syteria.ai.domain.model.Transaction
import ir.syteria.ai.domain.model.TransactionSource
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

/**
 * Transaction / billing history for the signed-in account, fetched page by page
 * for a given [TransactionSource].
 */
interface BillingRepository {

    /**
     * Fetches one page of transactions for the given source; limit defaults to 20 entries per
     * page.
     */
    fun getTransactions(source: TransactionSource, page: Int, limit: Int = 20): Flow<ApiResult<List<Transaction>>>
}
