/*
 * Defines video-generation events; its one case carries the request id of a result to open.
 */
package ir.syteria.ai.ui.video

sealed interface VideoGenEvent {
    data class NavigateToVideoResult(val requestId: String) : VideoGenEvent
}
