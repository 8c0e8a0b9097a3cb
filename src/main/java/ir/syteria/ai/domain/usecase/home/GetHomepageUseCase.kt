package ir.syteria.ai.domain.usecase.home

import ir.syteria.ai.domain.model.HomeContent
import ir.syteria.ai.domain.repository.HomeRepository
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

/**
 * Loads the content of the Home screen, optionally bypassing the cache.
 */
class GetHomepageUseCase(private val repository: HomeRepository) {
    /**
     * Callers get cached content unless forceRefresh is true; the result arrives as a Flow.
     */
    operator fun invoke(forceRefresh: Boolean = false): Flow<ApiResult<HomeContent>> =
        repository.getHomepage(forceRefresh)
}
