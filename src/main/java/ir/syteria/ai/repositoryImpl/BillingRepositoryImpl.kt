package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.domain.model.Transaction
import ir.syteria.ai.domain.model.TransactionSource
import ir.syteria.ai.domain.repository.BillingRepository
import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.remote.ApiService
import ir.syteria.ai.util.safeApiCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * [BillingRepository] over [ApiService]. Flows on [Dispatchers.IO].
 */
class BillingRepositoryImpl(private val api: ApiService) : BillingRepository {

    override fun getTransactions(
        source: TransactionSource,
        page: Int,
        limit: Int,
    ): Flow<ApiResult<List<Transaction>>> = flow {
        // The source is sent as its apiValue, while page and limit pass through unchanged.
        emit(safeApiCall({ api.getTransactions(source.apiValue, page, limit) }) { list -> list.map { it.toDomain() } })
    }.flowOn(Dispatchers.IO)
}
