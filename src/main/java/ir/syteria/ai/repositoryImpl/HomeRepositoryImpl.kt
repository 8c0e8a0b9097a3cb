package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.domain.model.HomeContent
import ir.syteria.ai.domain.repository.HomeRepository
import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.local.RSharePref
import ir.syteria.ai.remote.ApiService
import ir.syteria.ai.util.CacheTtl
import ir.syteria.ai.util.TtlCache
import ir.syteria.ai.util.safeApiCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/** Rows requested per block from the home gallery endpoint. */
private const val HOME_GALLERY_LIMIT = 20

/**
 * Loads the home content in a single call. The result is cached for 5 minutes,
 * keyed to the auth token so a change of account re-fetches.
 */
class HomeRepositoryImpl(
    private val api: ApiService,
    private val sharePref: RSharePref,
) : HomeRepository {

    /**
     * Entries expire after 300,000 ms, which is 5 minutes.
     */
    private val cache = TtlCache<HomeContent>(CacheTtl.HOME_FEED)

    @Volatile
    private var cachedForToken: String? = null

    override fun getHomepage(forceRefresh: Boolean): Flow<ApiResult<HomeContent>> = flow {
        val token = sharePref.token
        // A token different from the one the cached value was fetched under drops the cache, so
        // another account never sees it; a null token counts as a value too.
        if (token != cachedForToken) cache.clear()

        // A hit returns without a network call; forceRefresh skips the read but still replaces the
        // cache on success.
        if (!forceRefresh) cache.get()?.let { cached ->
            emit(ApiResult.Success(cached)); return@flow
        }

        val result = safeApiCall({ api.getHomeGallery(HOME_GALLERY_LIMIT) }) { it.toDomain() }
        if (result is ApiResult.Success) {
            result.data?.let {
                cache.put(it)
                // Recorded only after a successful put, so a failed call keeps the old token and
                // the next call compares against it.
                cachedForToken = token
            }
        }
        emit(result)
    }.flowOn(Dispatchers.IO)

    override fun invalidate() {
        cache.clear()
    }
}
