/*
 * Serves gallery pages from ApiService and keeps a time-limited in-memory copy of page 1 for each
 * gallery type. Each collection first compares the RSharePref token with the token the cache was
 * filled for, and wipes every entry on a mismatch. It then either emits a fresh cached page or
 * fetches, stores and emits the result.
 */
package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.domain.model.GalleryPage
import ir.syteria.ai.domain.repository.DocsRepository
import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.local.RSharePref
import ir.syteria.ai.remote.ApiService
import ir.syteria.ai.util.CacheTtl
import ir.syteria.ai.util.TtlCache
import ir.syteria.ai.util.safeApiCall
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/** The only page whose result is cached. */
private const val FIRST_PAGE = 1

/**
 * [ir.syteria.ai.domain.repository.DocsRepository] over [ApiService].
 */
class DocsRepositoryImpl(
    private val api: ApiService,
    private val sharePref: RSharePref,
) : DocsRepository {

    // First-page gallery cache, one per type. Cleared when the token differs from the one
    // the cache was last filled for.
    @Volatile private var cachedForToken: String? = null
    private val firstPageCache = ConcurrentHashMap<String, TtlCache<GalleryPage>>()

    override fun getGallery(
        type: String,
        page: Int,
        limit: Int,
        forceRefresh: Boolean,
    ): Flow<ApiResult<GalleryPage>> = flow {
        val currentToken = sharePref.token
        // cachedForToken is updated only after a successful fetch. So after a token change from A
        // to B, every call clears the caches until one succeeds and records B.
        if (currentToken != cachedForToken) invalidate()
        val cache = if (page == FIRST_PAGE) {
            firstPageCache.getOrPut(type){ TtlCache(CacheTtl.GALLERY) }
        } else {
            null
        }
        // forceRefresh skips the read only, so a successful fetch still refills the cache.
        val cached = if (!forceRefresh) cache?.get() else null
        if (cached != null) {
            emit(ApiResult.Success(cached))
            return@flow
        }
        val result = safeApiCall({ api.getGallery(type, page, limit) }) { it.toDomain() }
        if (result is ApiResult.Success) {
            result.data?.let { cache?.put(it); cachedForToken = currentToken }
        }
        emit(result)
    }.flowOn(Dispatchers.IO)

    /** Drops every cached first-page gallery. */
    override fun invalidate() = firstPageCache.forEach { (_, cache) -> cache.clear() }
}
