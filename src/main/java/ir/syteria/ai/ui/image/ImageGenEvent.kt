/*
 * Event type whose only case carries a request id for opening the image result.
 */
package ir.syteria.ai.ui.image

sealed interface ImageGenEvent {
    data class NavigateToImageGenResult(val requestId: String) : ImageGenEvent
}
