/*
 * Collects video generation events: a NavigateToVideoResult passes its request id to the
 * navigation callback, and any other event does nothing.
 */
package ir.syteria.ai.ui.video

import kotlinx.coroutines.flow.FlowCollector

internal class VideoGenEventCollector(
    private val navigateToVideoResult: (String) -> Unit
) : FlowCollector<VideoGenEvent> {
    override suspend fun emit(value: VideoGenEvent) {
        if (value is VideoGenEvent.NavigateToVideoResult) {
            navigateToVideoResult(value.requestId)
        }
    }
}
