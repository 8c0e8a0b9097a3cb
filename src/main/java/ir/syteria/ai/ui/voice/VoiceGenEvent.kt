/*
 * Events from voice generation; the one case carries a request id.
 */
package ir.syteria.ai.ui.voice

sealed interface VoiceGenEvent {
    data class NavigateToVoiceResult(val requestId: String) : VoiceGenEvent
}
