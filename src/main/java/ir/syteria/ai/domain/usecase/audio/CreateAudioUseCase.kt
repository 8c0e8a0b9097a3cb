/*
 * Starts audio generation by passing the model, text and voice to the audio repository and
 * returning its flow of results as is.
 */
package ir.syteria.ai.domain.usecase.audio

import ir.syteria.ai.domain.model.GeneratedAudio
import ir.syteria.ai.domain.repository.AudioRepository
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

class CreateAudioUseCase(
    private val repository: AudioRepository,
) {
    operator fun invoke(
        model: String,
        text: String,
        voice: String,
    ): Flow<ApiResult<GeneratedAudio>> =
        repository.generateAudio(model, text, voice)
}
