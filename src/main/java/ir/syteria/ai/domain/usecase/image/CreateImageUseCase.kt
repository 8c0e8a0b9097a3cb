/*
 * Starts image generation by passing the model, prompt, image count, generator and ratio straight
 * to ImageRepository.generateImage.
 */
package ir.syteria.ai.domain.usecase.image

import ir.syteria.ai.domain.model.GenerateImage
import ir.syteria.ai.domain.repository.ImageRepository
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

class CreateImageUseCase(private val repository: ImageRepository) {
    /**
     * imageNumber defaults to 1, and no value is checked here before it is forwarded.
     */
    operator fun invoke(
        model: String,
        prompt: String,
        imageNumber: Int = 1,
        imageGenerator: String,
        ratio: String,
    ): Flow<ApiResult<GenerateImage>> =
        repository.generateImage(model, prompt, imageNumber, imageGenerator, ratio)
}
