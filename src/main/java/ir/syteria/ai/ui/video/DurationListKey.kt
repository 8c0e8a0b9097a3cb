/*
 * Gives each lazy-list index its key by passing that duration to the key function.
 */
package ir.syteria.ai.ui.video

import ir.syteria.ai.domain.model.VideoDuration

class DurationListKey(
    private val key: (VideoDuration) -> Any,
    private val items: List<VideoDuration>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
