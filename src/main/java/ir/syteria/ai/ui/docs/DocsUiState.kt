/*
 * Holds the documents screen state: three separately paged media buckets, the chosen tab, loading
 * flags and a selected item. From the tab it derives the list shown and whether paging applies.
 */
package ir.syteria.ai.ui.docs

import ir.syteria.ai.domain.model.RecentMediaItem

data class DocsUiState(
    val selectedTab: DocsTab = DocsTab.ALL,
    val images: PagedMedia = PagedMedia(),
    val videos: PagedMedia = PagedMedia(),
    val voices: PagedMedia = PagedMedia(),
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val selectedItem: RecentMediaItem? = null,
) {
    /** Items displayed by the active tab. */
    val displayItems: List<RecentMediaItem>
        get() = when (selectedTab) {
            // Concatenates in fixed order (images, then videos, then voices) with no deduplication
            // or re-sorting.
            DocsTab.ALL -> images.items + videos.items + voices.items
            DocsTab.IMAGE -> images.items
            DocsTab.VIDEO -> videos.items
            DocsTab.VOICE -> voices.items
        }

    /** Whether the active tab supports paging (disabled for "all"). */
    val canLoadMore: Boolean
        get() = when (selectedTab) {
            DocsTab.ALL -> false
            DocsTab.IMAGE -> images.canLoadMore
            DocsTab.VIDEO -> videos.canLoadMore
            DocsTab.VOICE -> voices.canLoadMore
        }
}
