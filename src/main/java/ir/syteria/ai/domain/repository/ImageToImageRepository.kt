package ir.syteria.ai.domain.repository

import ir.syteria.ai.domain.model.GeneratedImageRequest
import ir.syteria.ai.domain.model.ImageToImageModel
import ir.syteria.ai.domain.util.ApiResult
import java.io.File
import kotlinx.coroutines.flow.Flow

/**
 * Image-to-image catalogue and job submission. Source images may come as remote URLs, as local
 * files, or both.
 */
interface ImageToImageRepository {

    /** Fetches the available image-edit / image-to-image models. */
    fun getModels(): Flow<ApiResult<List<ImageToImageModel>>>

    /**
     * Submits a generation job: [model] is a catalogue id, [description] is the prompt,
     * [ratio] is the aspect ratio, [imageUrls] are source image URLs and [imageFiles] are
     * local source image files.
     */
    fun generate(
        model: String,
        description: String,
        ratio: String,
        imageUrls: List<String>,
        imageFiles: List<File>,
    ): Flow<ApiResult<GeneratedImageRequest>>
}
