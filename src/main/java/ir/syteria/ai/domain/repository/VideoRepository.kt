package ir.syteria.ai.domain.repository

import ir.syteria.ai.domain.model.CreatedVideo
import ir.syteria.ai.domain.model.GeneratedVideo
import ir.syteria.ai.domain.model.VideoModel
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

/**
 * Text-to-video catalogue, job submission and status polling; a submitted job is followed up
 * through checkVideoStatus.
 */
interface VideoRepository {

    /** Fetches the available text-to-video models. */
    fun getModels(forceRefresh: Boolean = false): Flow<ApiResult<List<VideoModel>>>

    /**
     * Submits a generation job: [action] selects the model, [prompt] is the text prompt,
     * [aspectRatio] is the aspect ratio, [duration] is the clip length and
     * [generateAudio] toggles audio generation.
     */
    fun generateVideo(
        action: String,
        prompt: String,
        aspectRatio: String,
        duration: String,
        generateAudio: String,
    ): Flow<ApiResult<GeneratedVideo>>

    /** Polls a generation job's status by [requestId]. */
    fun checkVideoStatus(requestId: String): Flow<ApiResult<CreatedVideo>>
}
