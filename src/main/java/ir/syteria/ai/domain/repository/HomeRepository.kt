package ir.syteria.ai.domain.repository

import ir.syteria.ai.domain.model.HomeContent
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

/**
 * A store for the account [HomeContent] payload.
 */
interface HomeRepository {

    /**
     * Emits the home content; [forceRefresh] requests a fresh copy from the network.
     */
    fun getHomepage(forceRefresh: Boolean = false): Flow<ApiResult<HomeContent>>

    /** Drops the cached copy so the next [getHomepage] refetches. */
    fun invalidate()
}
