package ir.syteria.ai.domain.repository

import ir.syteria.ai.domain.model.GalleryPage
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

/**
 * Generated content of this account, served as paged gallery results per type.
 */
interface DocsRepository {

    /**
     * Fetches one page of gallery items for the given type; forceRefresh asks for a fresh copy.
     */
    fun getGallery(type: String, page: Int, limit: Int = 20, forceRefresh: Boolean = false): Flow<ApiResult<GalleryPage>>

    /**
     * Drops cached gallery data so later calls refetch.
     */
    fun invalidate()
}
