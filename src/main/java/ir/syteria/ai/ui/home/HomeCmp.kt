/*
 * Builds the home screen as one vertical list: a credit card when a raya value exists, a grid of
 * shortcut cards, and then the feed sections, or a placeholder while there are none. Everything
 * shown comes from HomeUiState, and every tap is passed back out through the callbacks, so these
 * composables keep no state apart from the banner pager's own state. Section keys, content types
 * and row content come from HomeListItemKey, HomeListDefaultContentType and HomeListItemContent,
 * which receive the section list and callbacks; ModelSection uses ModelItemsKey,
 * ModelItemsContentType and ModelItemContent the same way for its items. The banner pager advances
 * itself on a timer while it has more than one page.
 */
package ir.syteria.ai.ui.home

import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import ir.syteria.ai.R
import ir.syteria.ai.common.CircleIcon
import ir.syteria.ai.common.DrawableIcon
import ir.syteria.ai.common.RightToLeftLayout
import ir.syteria.ai.domain.model.HomeBanner
import ir.syteria.ai.domain.model.HomeSection
import ir.syteria.ai.domain.model.RecentMediaItem
import ir.syteria.ai.ui.component.RCachedImage
import ir.syteria.ai.ui.theme.AppType
import ir.syteria.ai.ui.theme.dark
import ir.syteria.ai.ui.theme.gradient1
import ir.syteria.ai.ui.theme.gray100
import ir.syteria.ai.ui.theme.primary
import ir.syteria.ai.ui.theme.primary100
import ir.syteria.ai.ui.theme.primary800
import ir.syteria.ai.ui.theme.promptBox
import ir.syteria.ai.ui.theme.roundedCornerShape12
import ir.syteria.ai.ui.theme.roundedCornerShape16
import ir.syteria.ai.ui.theme.roundedCornerShape24
import ir.syteria.ai.util.toPersianDigits

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

/**
 * Root list of the home screen; the credit and shortcut items come first, followed by either the
 * placeholder or one item per section.
 */
@Composable
fun HomeList(
    uiState: HomeUiState,
    onItemClick: (RecentMediaItem) -> Unit,
    onItemDownload: (RecentMediaItem) -> Unit,
    onBannerClick: (HomeBanner) -> Unit,
    onIncreaseCredit: () -> Unit,
    onShortcutClick: (HomeShortcut) -> Unit,
    modifier: Modifier = Modifier,
) {
    // SectionSpacing is placed between every pair of items, so the credit card, shortcut grid and
    // each section are all 23dp apart.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(dark),
        contentPadding = PaddingValues(vertical = 30.dp),
        verticalArrangement = Arrangement.spacedBy(SectionSpacing),
    ) {
        // The credit card only shows once raya is known.
        uiState.raya?.let { raya ->
            item(key = "credit") {
                CreditBalanceCard(raya = raya, onIncreaseCredit = onIncreaseCredit)
            }
        }
        // The shortcut grid is shown whether or not sections have loaded, so the user can act on
        // it while the feed is still empty.
        item(key = "shortcuts") {
            HomeShortcutGrid(onShortcutClick = onShortcutClick)
        }
        // An empty section list ends the list here, so the items call below runs only when there
        // is at least one section.
        if (uiState.sections.isEmpty()) {
            item(key = "feed-placeholder") {
                // The box takes 60% of the list's visible height, which centres the spinner in the
                // space the feed will fill.
                Box(
                    Modifier
                        .fillParentMaxHeight(0.6f)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                   // With no sections and no loading in progress, the box stays empty but still
                   // reserves its height.
                   if (uiState.isLoading)
                       CircularProgressIndicator(color = primary, strokeWidth = 2.dp)
                }
            }
            return@LazyColumn
        }
        // Each key pairs the section kind with its index, e.g. a ModelGroup at index 3 gets
        // "model-<model>-3", so two groups for the same model still get distinct keys.
        items(
            count = uiState.sections.size,
            key = HomeListItemKey({ index, section ->
                when (section) {
                    is HomeSection.Banners -> "banners-$index"
                    is HomeSection.ModelGroup -> "model-${section.model}-$index"
                }
            }, uiState.sections),
            contentType = HomeListDefaultContentType(uiState.sections),
            itemContent = { index ->
                with(HomeListItemContent(uiState.sections, onBannerClick, onItemClick, onItemDownload)) { invoke(index) }
            },
        )
    }
}

/**
 * Shows the current raya count next to a button that calls onIncreaseCredit.
 */
@Composable
private fun CreditBalanceCard(
    raya: Int,
    onIncreaseCredit: () -> Unit,
) {
    // The first padding sits outside the clip and background, so it acts as a 24dp side margin;
    // the 20dp padding after the background is inner spacing.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = CardPadding)
            .clip(roundedCornerShape12)
            .background(primary800)
            .padding(20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(R.drawable.ic_flash_3d),
                contentDescription = null,
                modifier = Modifier.size(40.dp),
            )
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    text = stringResource(R.string.current_credit),
                    color = Color.White,
                    style = AppType.caption1,
                )
                // The count is turned into a string, passed through toPersianDigits, and then
                // formatted into the raya_count resource; e.g. 120 becomes "120" before that
                // conversion.
                Text(
                    text = stringResource(R.string.raya_count, raya.toString().toPersianDigits()),
                    color = Color.White,
                    style = AppType.headlineBold,
                )
            }
        }
        // The clip comes before clickable, so the press ripple stays inside the pill shape.
        Row(
            modifier = Modifier
                .height(40.dp)
                .clip(CircleShape)
                .background(primary100)
                .clickable(onClick = onIncreaseCredit)
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .clip(CircleShape)
                    .background(Brush.horizontalGradient(gradient1)),
                contentAlignment = Alignment.Center,
            ) {
                DrawableIcon(
                    modifier = Modifier.size(14.dp),
                    resId = R.drawable.ic_add,
                )
            }
            Text(
                text = stringResource(R.string.increase_credit),
                color = primary800,
                style = AppType.caption1,
                maxLines = 1,
            )
        }
    }
}

/**
 * Lays out every HomeShortcut entry in rows of two, in declaration order.
 */
@Composable
private fun HomeShortcutGrid(onShortcutClick: (HomeShortcut) ->Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = CardPadding),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        // chunked(2) splits an odd count into full pairs plus a final row with one card; e.g. 5
        // entries give rows of 2, 2 and 1.
        HomeShortcut.entries.chunked(2).forEach { chunk ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Weight 1 on each card makes the cards in a row share its width equally, so a
                // lone card in the last row spans the whole width.
                chunk.forEach { shortcut ->
                    HomeShortcutCard(
                        shortcut = shortcut,
                        onClick = { onShortcutClick(shortcut) },
                        modifier = Modifier.weight(
                            weight = 1f,
                        ),
                    )
                }
            }
        }
    }
}

/**
 * One fixed-height shortcut tile whose icon and label come from the enum entry.
 */
@Composable
private fun HomeShortcutCard(
    shortcut: HomeShortcut,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val gradient = ShortcutGradient
    // The gradient is drawn first and the half-transparent primary800 layer goes over it, so the
    // gradient shows through tinted; the border uses the same brush, and padding comes last so it
    // doesn't shrink the fills.
    Column(
        modifier = modifier
            .height(72.dp)
            .clip(roundedCornerShape16)
            .background(gradient)
            .background(primary800.copy(alpha = 0.5f))
            .border(1.dp, gradient, roundedCornerShape16)
            .clickable(onClick = onClick)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.Start,
    ) {
        Box(Modifier.size(24.dp), contentAlignment = Alignment.Center) {
            Image(
                painter = painterResource(shortcut.icon),
                contentDescription = null,
            )
        }
        Text(
            text = stringResource(shortcut.label),
            modifier = Modifier.fillMaxWidth(),
            color = primary100,
            textAlign = TextAlign.Start,
            style = AppType.labelBold,
            maxLines = 1,
        )
    }
}

/**
 * Horizontal banner carousel with auto-advance and a dot indicator; taps pass the tapped banner to
 * onBannerClick.
 */
@Composable
internal fun HomeBannerPager(
    items: List<HomeBanner>,
    onBannerClick: (HomeBanner) -> Unit,
) {
    // The page count is read through a lambda, so the pager follows items.size on every
    // recomposition.
    val pagerState = rememberPagerState(pageCount = { items.size })

    // Auto-advance the banners while there is more than one page.
    LaunchedEffect(pagerState.pageCount) {
        if (pagerState.pageCount <= 1) return@LaunchedEffect
        while (true) {
            delay(BANNER_AUTO_SCROLL_MS)
            // Wraps to the first page after the last; e.g. with 3 pages on page 2, next is (2 + 1)
            // % 3 = 0.
            val next = (pagerState.currentPage + 1) % pagerState.pageCount
            // A drag cancels only this animation, and the loop goes on; it ends only when the
            // effect itself is cancelled (the pager leaves or its page count changes).
            try {
                pagerState.animateScrollToPage(next, animationSpec = tween(600))
            } catch (e: CancellationException) {
                // ensureActive rethrows only when the effect's own coroutine has been cancelled;
                // otherwise the exception is dropped and the loop waits for the next delay.
                ensureActive()
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Side content padding lets neighbouring banners show at the edges, with 12dp between
        // pages.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = CardPadding),
            pageSpacing = 12.dp,
        ) { page ->
            val banner = items[page]
            // Clipping comes before clickable, so the tap ripple follows the 24dp rounded corners.
            val bannerModifier = Modifier
                .fillMaxWidth()
                .aspectRatio(BANNER_ASPECT_RATIO)
                .clip(roundedCornerShape24)
            RCachedImage(
                url = banner.thumb,
                modifier = bannerModifier.clickable { onBannerClick(banner) },
                scale = ContentScale.Fit,
            )
        }

        // The dot row, and the spacer above it, appear only when there is more than one banner,
        // matching the auto-scroll condition.
        if (items.size > 1) {
            Spacer(Modifier.height(10.dp))
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
                modifier = Modifier.fillMaxWidth(),
            ) {
                // One dot per banner; the dot for the current page is larger and drawn in primary,
                // the rest are smaller and gray.
                repeat(items.size) { index ->
                    val selected = index == pagerState.currentPage
                    Box(
                        Modifier
                            .padding(horizontal = 3.dp)
                            .size(if (selected) 8.dp else 6.dp)
                            .clip(CircleShape)
                            .background(if (selected) primary else Color.Gray)
                    )
                }
            }
        }
    }
}

/**
 * A model group's label above a horizontally scrolling row of its media cards.
 */
@Composable
internal fun ModelSection(
    group: HomeSection.ModelGroup,
    onItemClick: (RecentMediaItem) -> Unit,
    onItemDownload: (RecentMediaItem) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = TitlePadding),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A weight with fill = false lets a long label shrink and ellipsize without stretching
            // short labels to the full width.
            Text(
                text = group.label,
                modifier = Modifier.weight(1f, fill = false),
                color = gray100,
                style = AppType.bodyBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        Spacer(Modifier.height(16.dp))
        // ScreenPadding insets the first and last cards by 12dp, which is less than the title's
        // 16dp inset.
        LazyRow(
            contentPadding = PaddingValues(horizontal = ScreenPadding),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Items are keyed by id, so ids must be unique within the group because a LazyRow
            // rejects duplicate keys.
            items(
                count = group.items.size,
                key = ModelItemsKey({ item -> item.id }, group.items),
                contentType = ModelItemsContentType(ModelItemsDefaultContentType, group.items),
                itemContent = { index ->
                    with(ModelItemContent(group.items, onItemClick, onItemDownload)) { invoke(index) }
                },
            )
        }
    }
}

/**
 * Fixed-width card that shows a thumbnail with a download button and a one-line prompt below it.
 */
@Composable
internal fun HomeMediaCard(
    item: RecentMediaItem,
    onClick: () -> Unit,
    onDownload: () -> Unit,
) {
    val density = LocalDensity.current
    // The card width is converted to pixels for the image; e.g. 160dp at density 2.0 gives 320.
    val cardWidthPx = with(density) { CardWidth.roundToPx() }
    Column(
        modifier = Modifier.width(CardWidth),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The box's height comes from the aspect ratio: a 160dp-wide card is 160 / 1.7021277 ≈
        // 94dp tall.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(CARD_ASPECT_RATIO)
                .clip(roundedCornerShape12)
                .background(promptBox)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.TopStart,
        ) {
            RCachedImage(
                url = item.thumb,
                modifier = Modifier.fillMaxSize(),
                size = cardWidthPx,
            )
            // The icon has its own clickable, so taps on it call onDownload rather than the card's
            // onClick.
            CircleIcon(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(6.dp)
                    .clickable(onClick = onDownload),
                resId = R.drawable.ic_download,
                size = 28.dp
            )
        }
        Spacer(Modifier.height(8.dp))
        // The prompt is cut to one line with an ellipsis, so every card in a row keeps the same
        // height.
        Text(
            text = item.prompt,
            modifier = Modifier.fillMaxWidth(),
            color = Color.White,
            style = AppType.caption1Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Renders the list preview inside RightToLeftLayout, so it appears in right-to-left direction.
 */
@Composable
private fun HomeListPreview() {
    RightToLeftLayout(ComposableSingletons.homeListPreview)
}

/**
 * Width-to-height ratio of a banner; e.g. a 300dp-wide banner is about 113.7dp tall.
 */
private const val BANNER_ASPECT_RATIO = 2.6388888f
/**
 * Width-to-height ratio of a media card's image area, applied in HomeMediaCard.
 */
private const val CARD_ASPECT_RATIO = 1.7021277f

private val ScreenPadding = 12.dp
private val TitlePadding = 16.dp
private val CardPadding = 24.dp
/**
 * Vertical gap between every pair of items in the home list.
 */
private val SectionSpacing = 23.dp
private val CardWidth = 160.dp
/**
 * Wait before each auto-advance; with the 600ms slide, each banner changes about every 4.1 seconds
 * when nothing interrupts.
 */
private const val BANNER_AUTO_SCROLL_MS = 3500L

/**
 * Diagonal gradient from the top-left to the bottom-right of each drawn area, because
 * Offset.Infinite resolves to the far corner; the first and last stops match, so both ends share
 * one shade.
 */
private val ShortcutGradient = Brush.linearGradient(
    listOf(
        Color(0xFF464B58),
        Color(0xFF2D313E),
        Color(0xFF464B58),
    ),
    start = Offset.Zero,
    end = Offset.Infinite,
)
