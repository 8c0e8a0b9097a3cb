package ir.syteria.ai.domain.repository

import ir.syteria.ai.domain.model.AudioModel
import ir.syteria.ai.domain.model.CreatedAudio
import ir.syteria.ai.domain.model.GeneratedAudio
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

/**
 * Text-to-speech models, job submission and status polling; every call reports through a Flow of
 * ApiResult rather than throwing.
 */
interface AudioRepository {

    /** Fetches the available text-to-speech models. */
    fun getModels(forceRefresh: Boolean = false): Flow<ApiResult<List<AudioModel>>>

    /** Submits a text-to-speech generation job. */
    fun generateAudio(model: String, text: String, voice: String): Flow<ApiResult<GeneratedAudio>>

    /** Polls a TTS job's status by [requestId]. */
    fun checkAudioStatus(requestId: String): Flow<ApiResult<CreatedAudio>>
}
