/*
 * Fetches the list of audio models from the repository; forceRefresh defaults to false and is
 * passed through to the repository unchanged.
 */
package ir.syteria.ai.domain.usecase.audio

import ir.syteria.ai.domain.model.AudioModel
import ir.syteria.ai.domain.repository.AudioRepository
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

class GetAudioModelsUseCase(
    private val repository: AudioRepository,
) {
    operator fun invoke(forceRefresh: Boolean = false): Flow<ApiResult<List<AudioModel>>> =
        repository.getModels(forceRefresh)
}
