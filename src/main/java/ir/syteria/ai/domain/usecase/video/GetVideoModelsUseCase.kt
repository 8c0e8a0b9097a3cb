/*
 * Fetches the video model list from VideoRepository.getModels, forwarding forceRefresh, which
 * defaults to false, and returns its Flow unchanged.
 */
package ir.syteria.ai.domain.usecase.video

import ir.syteria.ai.domain.model.VideoModel
import ir.syteria.ai.domain.repository.VideoRepository
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

class GetVideoModelsUseCase(
    private val repository: VideoRepository
) {
    operator fun invoke(forceRefresh: Boolean = false): Flow<ApiResult<List<VideoModel>>> =
        repository.getModels(forceRefresh)
}
