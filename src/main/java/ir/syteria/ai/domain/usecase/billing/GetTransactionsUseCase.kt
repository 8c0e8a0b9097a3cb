/*
 * Forwards a paged transaction query for one source to BillingRepository unchanged and returns the
 * repository's flow of results.
 */
package ir.syteria.ai.domain.usecase.billing

import ir.syteria.ai.domain.model.Transaction
import ir.syteria.ai.domain.model.TransactionSource
import ir.syteria.ai.domain.repository.BillingRepository
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

class GetTransactionsUseCase(
    private val repository: BillingRepository,
) {
    /**
     * The page size is 20 when limit is omitted.
     */
    operator fun invoke(source: TransactionSource, page: Int, limit: Int = 20): Flow<ApiResult<List<Transaction>>> =
        repository.getTransactions(source, page, limit)
}
