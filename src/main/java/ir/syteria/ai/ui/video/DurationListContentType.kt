package ir.syteria.ai.ui.video

import ir.syteria.ai.domain.model.VideoDuration

class DurationListContentType(
    private val contentType: (VideoDuration) -> Any?,
    private val items: List<VideoDuration>,
) : (Int) -> Any? {
    /**
     * Returns whatever the per-item function gives, null included (one shared content type).
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
