/*
 * Immutable state for the voice generation screen, holding the model list, the current choices,
 * the input text and a loading flag.
 */
package ir.syteria.ai.ui.voice

import ir.syteria.ai.domain.model.AudioModel
import ir.syteria.ai.domain.model.AudioVoice

data class VoiceGenUiState(
    val isLoading: Boolean = false,
    val models: List<AudioModel> = listOf(),
    val selectedModel: AudioModel? = null,
    val text: String = "",
    val selectedVoice: AudioVoice? = null
) {
    /**
     * Whitespace-only text counts as empty, so "   " keeps this false even with a model and voice
     * chosen.
     */
    fun isEnable() =
        selectedModel != null && selectedVoice != null && text.isNotBlank()
}
