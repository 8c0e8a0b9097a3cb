/*
 * Shows the user's documents as a two-column grid with a full-width tab filter on top, and pages
 * more items in as the user scrolls. The screen reads DocsViewModel's uiState and sends it tab
 * changes, item selections and load-more requests. A single effect collects the view model's error
 * events for as long as the screen is composed. The grid switches between placeholder, empty and
 * card content based on isLoading and displayItems.
 */
package ir.syteria.ai.ui.docs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ir.syteria.ai.R
import ir.syteria.ai.common.DrawableIcon
import ir.syteria.ai.common.showErrorToast
import ir.syteria.ai.ui.component.AppHeader
import ir.syteria.ai.ui.component.RChip
import ir.syteria.ai.ui.theme.dark
import ir.syteria.ai.ui.theme.gray300
import ir.syteria.ai.ui.theme.gray500
import ir.syteria.ai.ui.theme.primary
import ir.syteria.ai.ui.theme.primary100

@Composable
fun DocsScreen(
    viewModel: DocsViewModel,
    onItemClick: (String) -> Unit,
    onBackClick: (() -> Unit)? = null,
    onActionClick: () -> Unit = {}
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val gridState = rememberLazyGridState()

    // Keyed on Unit, so the collection starts once and is cancelled only when the screen leaves
    // composition, not on recomposition.
    LaunchedEffect(Unit) {
        viewModel.errorEvent.collect { error ->
            showErrorToast(error)
        }
    }
    // Request the next page once the last visible item is within 4 of the end
    LaunchedEffect(gridState) {
        // snapshotFlow emits only when the pair changes, so loadMore runs once per change of
        // position or count, not on every frame.
        snapshotFlow {
            val lastVisibleItem = gridState.layoutInfo.visibleItemsInfo.lastOrNull()
            // Before the first layout no item is visible, so the index falls back to 0.
            val lastVisibleIndex = lastVisibleItem?.index ?: 0
            // The count includes the filter row and spacer. With 20 cards the total is 22, so
            // loadMore fires once index 18 is visible.
            val totalItems = gridState.layoutInfo.totalItemsCount
            lastVisibleIndex to totalItems
        }.collect { (lastVisibleIndex, totalItems) ->
            if (totalItems > 0 && lastVisibleIndex >= totalItems - 4) {
                // Any state whose end fits on screen also passes this check. Six placeholders make
                // 8 items, and the empty message makes 3.
                viewModel.loadMore()
            }
        }
    }

    // With WindowInsets(left = 0.dp) every inset is zero, so the content padding comes only from
    // the top bar.
    Scaffold(
        topBar = {
            AppHeader(
                title = stringResource(R.string.my_content),
                onBackClick = onBackClick,
                onActionClick = onActionClick
            )
        },
        containerColor = dark,
        contentWindowInsets = WindowInsets(left = 0.dp)
    ) { padding ->
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            state = gridState,
            contentPadding = PaddingValues(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // maxLineSpan makes the filter row take both columns, so it keeps grid index 0.
            item(span = { GridItemSpan(maxLineSpan) }) {
                DocsFilterRow(
                    selectedTab = state.selectedTab,
                    onTabSelected = viewModel::onTabSelected
                )
            }
            item(span = { GridItemSpan(maxLineSpan) }, content = ComposableSingletonsDocsScreenKt.spacerItem)

            // Placeholders show only on the first load. While more pages load, the existing cards
            // stay visible.
            if (state.isLoading && state.displayItems.isEmpty()) {
                // Six one-column placeholders fill three rows of two.
                items(6, itemContent = ComposableSingletonsDocsScreenKt.placeholderItem)
            } else if (state.displayItems.isEmpty()) {
                item(span = { GridItemSpan(maxLineSpan) }, content = ComposableSingletonsDocsScreenKt.emptyItem)
            } else {
                // Item ids must be unique within displayItems, because the lazy grid rejects
                // duplicate keys. Stable keys also keep each card's state when pages are appended.
                items(state.displayItems, key = { it.id }) { item ->
                    DocsCard(
                        item = item,
                        onClick = {
                            viewModel.onItemSelected(item)
                            onItemClick(item.id)
                        }
                    )
                }
            }
        }
    }
}

@Composable
private fun DocsFilterRow(
    selectedTab: DocsTab,
    onTabSelected: (DocsTab) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the chips the width left after the trailing spacer. horizontalScroll
        // lets extra tabs scroll instead of wrapping.
        Row(
            modifier = Modifier
                .weight(1f)
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Chips follow the declaration order of DocsTab, and the chip equal to selectedTab is
            // highlighted.
            DocsTab.entries.forEach { tab ->
                RChip(
                    label = tab.label,
                    selected = selectedTab == tab,
                    onClick = { onTabSelected(tab) }
                )
            }
        }
        Spacer(modifier = Modifier.width(8.dp))
    }
}

@Composable
private fun ViewToggleButton(
    iconRes: Int,
    selected: Boolean
) {
    // The selected state uses a 20% alpha fill of primary100. The unselected state has no fill.
    val backgroundColor = if (selected) primary100.copy(alpha = 0.2f) else Color.Transparent
    val tint = if (selected) primary else gray300

    // The border is added before size and background, so it is drawn on the same 32dp rounded box
    // as the fill.
    Box(
        modifier = Modifier
            .then(
                if (selected) {
                    // The selected state adds no border, so only the fill marks it.
                    Modifier
                } else {
                    Modifier.border(
                        width = 1.dp,
                        color = gray500,
                        shape = RoundedCornerShape(8.dp)
                    )
                }
            )
            .size(32.dp)
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(8.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        DrawableIcon(
            modifier = Modifier.size(18.dp),
            resId = iconRes,
            tint = tint
        )
    }
}
