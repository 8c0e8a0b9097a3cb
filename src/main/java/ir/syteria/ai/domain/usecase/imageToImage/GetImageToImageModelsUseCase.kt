/*
 * Returns ImageToImageRepository's flow of available image-to-image models, taking no arguments
 * and adding no logic of its own.
 */
package ir.syteria.ai.domain.usecase.imageToImage

import ir.syteria.ai.domain.model.ImageToImageModel
import ir.syteria.ai.domain.repository.ImageToImageRepository
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

class GetImageToImageModelsUseCase(private val repository: ImageToImageRepository) {
    operator fun invoke(): Flow<ApiResult<List<ImageToImageModel>>> = repository.getModels()
}
