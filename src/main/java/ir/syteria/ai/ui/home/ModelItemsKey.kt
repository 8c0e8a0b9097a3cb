package ir.syteria.ai.ui.home

import ir.syteria.ai.domain.model.RecentMediaItem

// Passed as the `key` lambda to items() in ModelSection.
internal class ModelItemsKey(
    private val key: (RecentMediaItem) -> Any,
    private val items: List<RecentMediaItem>
) : (Int) -> Any {
    /**
     * The key depends only on the item at the index, so it follows the item if the list reorders.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
