package ir.syteria.ai.ui.video

import ir.syteria.ai.domain.model.VideoDuration

class DurationListContentType(
    private val contentType: (VideoDuration) -> Any,
    private val items: List<VideoDuration>,
) : (Int) -> Any? {
    /**
     * Declared to return non-null, so every duration gets a content type even though the interface
     * allows null.
     */
    override fun invoke(p1: Int): Any {
        return contentType(items[p1])
    }
}
