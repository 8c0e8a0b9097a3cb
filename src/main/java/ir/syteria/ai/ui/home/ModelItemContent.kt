/*
 * Renders the media card for the item at an index, binding the click and download callbacks to
 * that item.
 */
package ir.syteria.ai.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import ir.syteria.ai.domain.model.RecentMediaItem

internal class ModelItemContent(
    private val items: List<RecentMediaItem>,
    private val onItemClick: (RecentMediaItem) -> Unit,
    private val onItemDownload: (RecentMediaItem) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        // Because remember is keyed on both the callback and the item, the lambda is reused across
        // recompositions and rebuilt when either changes, so an outdated item is never passed.
        val onClick = remember(onItemClick, item) { { onItemClick(item) } }
        val onDownload = remember(onItemDownload, item) { { onItemDownload(item) } }
        HomeMediaCard(
            item = item,
            onClick = onClick,
            onDownload = onDownload
        )
    }
}
