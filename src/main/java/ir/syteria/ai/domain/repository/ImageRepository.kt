package ir.syteria.ai.domain.repository

import ir.syteria.ai.domain.model.CreatedImage
import ir.syteria.ai.domain.model.GenerateImage
import ir.syteria.ai.domain.model.ImageModel
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

/**
 * Image-generation catalogue, job submission and status polling by request id.
 */
interface ImageRepository {

    /** Fetches the available image-generation models. */
    fun getModels(forceRefresh: Boolean = false): Flow<ApiResult<List<ImageModel>>>

    /**
     * Submits a generation job: [model] is a catalogue id, [prompt] is the text prompt,
     * [imageNumber] is the image count, [imageGenerator] selects the generator and
     * [ratio] is the aspect ratio.
     */
    fun generateImage(
        model: String,
        prompt: String,
        imageNumber: Int,
        imageGenerator: String,
        ratio: String,
    ): Flow<ApiResult<GenerateImage>>

    /** Polls a generation job's status by [requestId]. */
    fun checkImageStatus(requestId: String): Flow<ApiResult<CreatedImage>>
}
