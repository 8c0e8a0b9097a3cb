/*
 * Looks up the state of an earlier audio request by its id, returning the repository's flow of
 * results unchanged.
 */
package ir.syteria.ai.domain.usecase.audio

import ir.syteria.ai.domain.model.CreatedAudio
import ir.syteria.ai.domain.repository.AudioRepository
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

class CheckAudioStatusUseCase(
    private val repository: AudioRepository,
) {
    operator fun invoke(requestId: String): Flow<ApiResult<CreatedAudio>> =
        repository.checkAudioStatus(requestId)
}
