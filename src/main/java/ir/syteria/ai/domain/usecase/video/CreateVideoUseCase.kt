/*
 * Submits video generation to VideoRepository.generateVideo and returns its Flow of ApiResult
 * holding a GeneratedVideo.
 */
package ir.syteria.ai.domain.usecase.video

import ir.syteria.ai.domain.model.GeneratedVideo
import ir.syteria.ai.domain.repository.VideoRepository
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

class CreateVideoUseCase(
    private val repository: VideoRepository
) {
    /**
     * All five options, even duration and generateAudio, stay Strings and pass in this order
     * without parsing.
     */
    operator fun invoke(
        action: String,
        prompt: String,
        aspectRatio: String,
        duration: String,
        generateAudio: String
    ): Flow<ApiResult<GeneratedVideo>> =
        repository.generateVideo(action, prompt, aspectRatio, duration, generateAudio)
}
