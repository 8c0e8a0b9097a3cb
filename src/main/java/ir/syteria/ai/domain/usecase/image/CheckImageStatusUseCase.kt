/*
 * Looks up the current state of an image request by its id through ImageRepository and returns the
 * repository's result flow.
 */
package ir.syteria.ai.domain.usecase.image

import ir.syteria.ai.domain.model.CreatedImage
import ir.syteria.ai.domain.repository.ImageRepository
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

class CheckImageStatusUseCase(private val repository: ImageRepository) {
    operator fun invoke(requestId: String): Flow<ApiResult<CreatedImage>> =
        repository.checkImageStatus(requestId)
}
