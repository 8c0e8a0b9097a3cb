/*
 * Passes gallery paging requests to DocsRepository unchanged, forwarding every argument by name.
 */
package ir.syteria.ai.domain.usecase.docs

import ir.syteria.ai.domain.model.GalleryPage
import ir.syteria.ai.domain.repository.DocsRepository
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

/**
 * Fetches one page of a gallery of the given docs type.
 */
class GetGalleryUseCase(
    private val repository: DocsRepository,
) {
    /**
     * When only type and page are given, it asks for 20 items and leaves forceRefresh false.
     */
    operator fun invoke(
        type: String,
        page: Int,
        limit: Int = 20,
        forceRefresh: Boolean = false,
    ): Flow<ApiResult<GalleryPage>> =
        repository.getGallery(type = type, page = page, limit = limit, forceRefresh = forceRefresh)
}
