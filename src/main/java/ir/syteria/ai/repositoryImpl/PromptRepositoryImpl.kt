package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.domain.model.PromptExamples
import ir.syteria.ai.domain.repository.PromptRepository
import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.remote.ApiService
import ir.syteria.ai.util.TtlCache
import ir.syteria.ai.util.safeApiCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Loads the prompt examples from the API and caches them in memory for [CACHE_TTL_MS].
 * Passing `forceRefresh = true` bypasses the cache.
 */
class PromptRepositoryImpl(private val api: ApiService) : PromptRepository {

    /** TTL cache for the examples list. */
    private val cache = TtlCache<PromptExamples>(CACHE_TTL_MS)

    override fun getPromptExamples(forceRefresh: Boolean): Flow<ApiResult<PromptExamples>> = flow {
        if (!forceRefresh) {
            // A cache hit emits once and ends the flow, so no network call is made.
            cache.get()?.let { emit(ApiResult.Success(it)); return@flow }
        }
        val result = safeApiCall({ api.getPromptExamples() }) { it.toDomain() }
        // Only a success with non-null data is cached; errors and null data are emitted but leave
        // the previous cache entry untouched.
        if (result is ApiResult.Success) result.data?.let { cache.put(it) }
        emit(result)
    }.flowOn(Dispatchers.IO)

    private companion object {
        // 30 minutes.
        const val CACHE_TTL_MS = 30 * 60_000L
    }
}
