/*
 * Image generation form state: the models, the chosen model, the prompt, the aspect ratio and
 * example prompts, plus a derived enabled flag.
 */
package ir.syteria.ai.ui.image

import ir.syteria.ai.domain.model.AspectRatio
import ir.syteria.ai.domain.model.ImageModel
import ir.syteria.ai.domain.model.PromptExample

data class ImageGenUiState(
    val isLoading: Boolean = false,
    val models: List<ImageModel> = emptyList(),
    val selectedModel: ImageModel? = null,
    val prompt: String = "",
    val selectedAspectRatio: AspectRatio? = null,
    val promptExamples: List<PromptExample> = emptyList()
) {
    /**
     * True only when a model and an aspect ratio are chosen and the prompt has non-whitespace
     * text, so a prompt of "  " gives false.
     */
    val isEnable get() = selectedModel != null && selectedAspectRatio != null && prompt.isNotBlank()
}
