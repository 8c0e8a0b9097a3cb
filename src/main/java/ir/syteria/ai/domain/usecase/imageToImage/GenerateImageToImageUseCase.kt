/*
 * Sends an image-to-image request to ImageToImageRepository, carrying both image URLs and local
 * files along with the model, description and ratio.
 */
package ir.syteria.ai.domain.usecase.imageToImage

import ir.syteria.ai.domain.model.GeneratedImageRequest
import ir.syteria.ai.domain.repository.ImageToImageRepository
import ir.syteria.ai.domain.util.ApiResult
import java.io.File
import kotlinx.coroutines.flow.Flow

class GenerateImageToImageUseCase(private val repository: ImageToImageRepository) {
    /**
     * Neither list is checked here, so either may be empty.
     */
    operator fun invoke(
        model: String,
        description: String,
        ratio: String,
        imageUrls: List<String>,
        imageFiles: List<File>,
    ): Flow<ApiResult<GeneratedImageRequest>> =
        repository.generate(model, description, ratio, imageUrls, imageFiles)
}
