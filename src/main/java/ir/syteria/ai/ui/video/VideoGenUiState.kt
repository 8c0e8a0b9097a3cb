/*
 * Holds the video form: the model list and chosen model, duration, ratio, audio flag, prompt,
 * example prompts and a loading flag.
 */
package ir.syteria.ai.ui.video

import ir.syteria.ai.domain.model.AspectRatio
import ir.syteria.ai.domain.model.PromptExample
import ir.syteria.ai.domain.model.VideoDuration
import ir.syteria.ai.domain.model.VideoModel

data class VideoGenUiState(
    val isLoading: Boolean = false,
    val models: List<VideoModel> = emptyList(),
    val selectedModel: VideoModel? = null,
    val prompt: String = "",
    val selectedDuration: VideoDuration? = null,
    val selectedRatio: AspectRatio? = null,
    val generateAudio: Boolean = false,
    val promptExamples: List<PromptExample> = emptyList()
) {
    /**
     * True only when model, ratio and duration are all chosen and the prompt has non-whitespace
     * text, so a prompt of only spaces gives false.
     */
    fun isEnable() = selectedModel!=null && selectedRatio!=null && selectedDuration!=null && prompt.isNotBlank()
}
