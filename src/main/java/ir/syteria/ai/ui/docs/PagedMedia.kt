/*
 * Holds one category's loaded items with its current and total page counts.
 */
package ir.syteria.ai.ui.docs

import ir.syteria.ai.domain.model.RecentMediaItem

/** One paged media bucket (a category). */
data class PagedMedia(
    val items: List<RecentMediaItem> = emptyList(),
    val page: Int = 0,
    val totalPages: Int = 1,
) {
    /**
     * Requires 1 ≤ page < totalPages, so the default page 0 yields false; page 2 of 3 yields true,
     * page 3 of 3 false.
     */
    val canLoadMore: Boolean get() = page in 1 until totalPages
}
