/*
 * Maps an index to a content type by applying the function to the item there.
 */
package ir.syteria.ai.ui.home

import ir.syteria.ai.domain.model.RecentMediaItem

internal class ModelItemsContentType(
    private val contentType: (RecentMediaItem) -> Any?,
    private val items: List<RecentMediaItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
