package ir.syteria.ai.ui.home

import ir.syteria.ai.domain.model.RecentMediaItem

// Shared singleton that reports no content type for any item.
internal object ModelItemsDefaultContentType : (RecentMediaItem) -> Any? {
    /**
     * Null gives every model item the same content type, so all can reuse each other's slots.
     */
    override fun invoke(item: RecentMediaItem): Any? = null
}
