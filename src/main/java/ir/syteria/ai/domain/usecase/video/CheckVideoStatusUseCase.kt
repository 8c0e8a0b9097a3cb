/*
 * Looks up a video request by its requestId through VideoRepository and returns a Flow of
 * ApiResult holding a CreatedVideo.
 */
package ir.syteria.ai.domain.usecase.video

import ir.syteria.ai.domain.model.CreatedVideo
import ir.syteria.ai.domain.repository.VideoRepository
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

class CheckVideoStatusUseCase(
    private val repository: VideoRepository
) {
    operator fun invoke(requestId: String): Flow<ApiResult<CreatedVideo>> =
        repository.checkVideoStatus(requestId)
}
