/*
 * Renders one home list row by index, picking the view from the kind of section stored there.
 * Banner sections go to HomeBannerPager with the banner click callback. Model groups go to
 * ModelSection with the item click and download callbacks.
 */
package ir.syteria.ai.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ir.syteria.ai.domain.model.HomeBanner
import ir.syteria.ai.domain.model.HomeSection
import ir.syteria.ai.domain.model.RecentMediaItem

internal class HomeListItemContent(
    private val items: List<HomeSection>,
    private val onBannerClick: (HomeBanner) -> Unit,
    private val onItemClick: (RecentMediaItem) -> Unit,
    private val onItemDownload: (RecentMediaItem) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within items, since the list lookup throws for an out-of-range index.
        when (val section = items[index]) {
            is HomeSection.Banners -> HomeBannerPager(section.banners, onBannerClick)
            is HomeSection.ModelGroup -> ModelSection(
                group = section,
                onItemClick = onItemClick,
                onItemDownload = onItemDownload
            )
        }
    }
}
