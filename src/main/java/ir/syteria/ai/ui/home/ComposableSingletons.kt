/*
 * Supplies a fixed composable lambda that renders HomeList with hard-coded state and no-op click
 * callbacks. The state has a banners section with two entries and one model group whose items are
 * built in a loop. Only sections and raya are passed, so every other HomeUiState
 * field keeps its default.
 */
package ir.syteria.ai.ui.home

import androidx.compose.runtime.Composable

import ir.syteria.ai.domain.model.HomeBanner
import ir.syteria.ai.domain.model.HomeSection
import ir.syteria.ai.domain.model.RecentMediaItem

internal object ComposableSingletons {

    // Sample home list with two banners and one model group of three items.
    internal val homeListPreview: @Composable () -> Unit = {
        HomeList(uiState = HomeUiState(sections = listOf(HomeSection.Banners(banners = listOf(
            HomeBanner(id = 1,
                label = "تولید تصویر",
                thumb = "",
                url = "",
                link = "/generate-image"),
            HomeBanner(id = 2,
                label = "تولید ویدیو",
                thumb = "",
                url = "",
                link = "/generate-video"),
        )), HomeSection.ModelGroup(model = "fal-ai/recraft-v3",
            label = "Recraft V3",
            provider = "fal.ai",
            type = "image",
            count = 6,
            items = buildList {
                var index = 0
                // Runs for index 0, 1 and 2, giving three items while the group's
                // count states 6.
                while (index < 3) {
                    // Arguments are positional, so their meaning follows RecentMediaItem's
                    // parameter order. Only the first one, the index as a string, differs between
                    // items.
                    val item = RecentMediaItem(index.toString(),
                        "گربه سفید خاکستری بامزه",
                        "",
                        "",
                        "",
                        "۲۴ آبان ۱۴۰۴",
                        "Recraft V3",
                        "fal.ai",
                        "landscape_16_9",
                        "image",
                        "",
                        "")
                    add(item)
                    index++
                }
            },
        )), raya = 1250), onItemClick = {}, onItemDownload = {}, onBannerClick = {}, onIncreaseCredit = {}, onShortcutClick = {})
    }
}
