/*
 * Fetches the image model list from ImageRepository, forwarding the forceRefresh flag, which is
 * false unless the caller sets it.
 */
package ir.syteria.ai.domain.usecase.image

import ir.syteria.ai.domain.model.ImageModel
import ir.syteria.ai.domain.repository.ImageRepository
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

class GetAiModelsUseCase(private val repository: ImageRepository) {
    operator fun invoke(forceRefresh: Boolean = false): Flow<ApiResult<List<ImageModel>>> =
        repository.getModels(forceRefresh)
}
