/*
 * Renders a paged list of billing transactions with Jetpack Compose. TransactionsScreen reads the
 * view model's UI state and sends the list's scroll position back to it, which lets the view model
 * page in more items. From that state the list shows one of three things: placeholder cards, an
 * empty state, or the real cards with an optional loading-more row. Each TransactionCard picks its
 * layout from the transaction's source. Gateway entries show the raya count, the toman amount, the
 * date and a status label; deduct entries show a generator label, the model name, the credit used
 * and the date.
 */
package ir.syteria.ai.ui.billing

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ir.syteria.ai.R
import ir.syteria.ai.common.RightToLeftLayout
import ir.syteria.ai.domain.model.Transaction
import ir.syteria.ai.domain.model.TransactionContentType
import ir.syteria.ai.domain.model.TransactionSource
import ir.syteria.ai.domain.model.TransactionStatus
import ir.syteria.ai.ui.component.AppHeader
import ir.syteria.ai.ui.theme.AppType
import ir.syteria.ai.ui.theme.roundedCornerShape12
import ir.syteria.ai.ui.theme.dark
import ir.syteria.ai.ui.theme.darkBox
import ir.syteria.ai.ui.theme.gradient1
import ir.syteria.ai.ui.theme.gray100
import ir.syteria.ai.ui.theme.gray200
import ir.syteria.ai.ui.theme.gray300
import ir.syteria.ai.ui.theme.gray500
import ir.syteria.ai.ui.theme.promptBox
import ir.syteria.ai.ui.theme.secondary200
import ir.syteria.ai.ui.theme.statusFailed
import ir.syteria.ai.ui.theme.statusPending
import ir.syteria.ai.ui.theme.statusSuccess
import ir.syteria.ai.util.toPersianAmount
import ir.syteria.ai.util.toPersianDigits

@Composable
fun TransactionsScreen(
    viewModel: TransactionsViewModel,
    title: String,
    onBackClick: () -> Unit,
    onActionClick: () -> Unit = {},
) {
    // collectAsStateWithLifecycle gathers state only while the lifecycle is at least STARTED, so
    // state changes are not collected while the screen is in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()

    LaunchedEffect(Unit) {
        viewModel.errorEvent.collect(ErrorToastCollector)
    }

    // Reports the last visible index and the total item count so the view model can page in more items.
    LaunchedEffect(listState) {
        // snapshotFlow runs this block again whenever the layout info it reads changes. It emits
        // only when the pair differs from the last one it sent, so the view model is not called
        // again for the same position. For example, with ten rows and the tenth row visible, it
        // sends (9, 10).
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            // With no visible rows, the index falls back to 0 instead of null. totalItemsCount
            // counts every row in the list, including the four placeholders, the single
            // empty-state row and the loading-more row, not only transactions.
            val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            lastVisible to layoutInfo.totalItemsCount
        }.collect { (lastVisibleIndex, totalItemsCount) ->
            viewModel.onListScrolled(lastVisibleIndex, totalItemsCount)
        }
    }

    Scaffold(
        topBar = {
            AppHeader(
                title,
                onBackClick = onBackClick,
                onActionClick = onActionClick,
            )
        },
        containerColor = dark,
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            state = listState,
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The order of these branches matters. Placeholders appear only while the first load
            // is running and no items exist. If loading has finished and the list is still empty,
            // the empty state appears. Once items exist, they stay on screen even if isLoading
            // becomes true again.
            when {
                uiState.isLoading && uiState.items.isEmpty() -> {
                    items(4, itemContent = ComposableSingletonsTransactionsScreen.placeholderItem)
                }

                uiState.items.isEmpty() -> {
                    item(content = ComposableSingletonsTransactionsScreen.emptyItem)
                }

                else -> {
                    // Keying each row by id keeps row identity and scroll position steady as new
                    // pages arrive. LazyColumn requires unique keys, so a duplicate id among items
                    // will throw.
                    items(
                        count = uiState.items.size,
                        key = KeyedItemKey({ (it as Transaction).id }, uiState.items),
                        contentType = ContentTypeKey(DefaultItemKey, uiState.items),
                    ) { index -> with(TransactionItemContent(uiState.items)) { invoke(index) } }
                    // This row sits after the last transaction, so scrolling to the end brings it
                    // into view. It also adds one to the total count reported to the view model.
                    if (uiState.isLoadingMore) {
                        item(content = ComposableSingletonsTransactionsScreen.loadingMoreItem)
                    }
                }
            }
        }
    }
}

@Composable
fun TransactionCard(transaction: Transaction) {
    // Modifier order shapes the card. Clipping comes before the background so the fill has rounded
    // corners. The border is drawn over that same shape. Padding comes last, so the content sits
    // 16dp inside the border.
    Column(
        modifier = Modifier.fillMaxWidth()
            .clip(roundedCornerShape12)
            .background(darkBox)
            .border(1.dp, gray500.copy(alpha = 0.5f), roundedCornerShape12)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // This when must cover every TransactionSource value. Adding a new source requires adding
        // a new layout branch here.
        when (transaction.source) {
            TransactionSource.GATEWAY -> GatewayCardLines(transaction)
            TransactionSource.DEDUCT -> DeductCardLines(transaction)
        }
    }
}

/**
 * Emits two rows straight into the caller's Column, so the card's 12dp spacing separates them. The
 * top row shows the raya count at the start and the amount at the end. The bottom row shows the
 * date and the status badge.
 */
@Composable
private fun GatewayCardLines(transaction: Transaction) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(R.drawable.ic_star),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
            )

            // raya is an Int that is turned into a string and converted to Persian digits before
            // it is placed into the raya_count format string.
            Text(
                text = stringResource(R.string.raya_count, transaction.raya.toString().toPersianDigits()),
                color = gray100,
                style = AppType.bodyBold,
            )
        }
        // weight(1f, fill = false) caps the amount group at the width left over. It does not
        // stretch the group to fill that space, so SpaceBetween still pushes it to the end.
        Row(
            modifier = Modifier.weight(1f, fill = false),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = transaction.amountToman.toPersianAmount(),
                color = gray100,
                style = AppType.labelBold,
            )

            Text(
                text = stringResource(R.string.toman),
                color = gray300,
                style = AppType.caption1,
            )
        }

    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // formattedDate is shown exactly as stored, with no formatting here.
        Text(
            text = transaction.formattedDate,
            color = gray200,
            style = AppType.caption1,
        )
        TransactionStatusBadge(
            status = transaction.status,
            label = transaction.statusLabel,
        )
    }
}

/**
 * Emits two rows into the card. The top row holds the generator label and the model chip; the
 * bottom row holds the credit used and the date. When the content type is UNKNOWN, GeneratorLabel
 * emits nothing. The model chip is then the only child of SpaceBetween and is placed at the start.
 */
@Composable
private fun DeductCardLines(transaction: Transaction) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        GeneratorLabel(type = transaction.contentType)
        // The model chip has a horizontal gradient background at 20% alpha. The model name is cut
        // to one line with an ellipsis, so a long name cannot grow the chip's height.
        Box(
            modifier = Modifier
                .clip(roundedCornerShape12)
                .background(
                    brush = Brush.horizontalGradient(gradient1),
                    alpha = 0.2f
                )
                .padding(horizontal = 16.dp, vertical = 8.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = transaction.modelName,
                color = secondary200,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppType.label,
            )
        }
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(R.drawable.ic_star),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
            )

            // Unlike the gateway card, this uses the credit_used string with the same
            // Persian-digit raya value.
            Text(
                text = stringResource(
                    R.string.credit_used,
                    transaction.raya.toString().toPersianDigits()
                ),
                color = gray100,
                style = AppType.labelBold,
            )
        }
        Text(
            text = transaction.formattedDate,
            color = gray200,
            style = AppType.caption1,
        )
    }
}

@Composable
private fun GeneratorLabel(type: TransactionContentType) {
    // Each known content type maps to an icon and a label resource. UNKNOWN returns before
    // anything is emitted, so no row takes up space.
    val (icon, labelRes) = when (type) {
        TransactionContentType.IMAGE -> R.drawable.ic_gen_image to R.string.create_image
        TransactionContentType.VIDEO -> R.drawable.ic_gen_video to R.string.create_video
        TransactionContentType.AUDIO -> R.drawable.ic_gen_voice to R.string.create_audio
        TransactionContentType.UNKNOWN -> return
    }
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Text(
            text = stringResource(labelRes),
            color = gray100,
            style = AppType.bodyBold,

            )
    }
}

/**
 * Shows the server-supplied label in its status's colour, centered in a box with a fixed 36dp
 * height and 16dp horizontal padding.
 */
@Composable
private fun TransactionStatusBadge(
    status: TransactionStatus,
    label: String,
) {
    val color = when (status) {
        TransactionStatus.SUCCESS -> statusSuccess
        TransactionStatus.PENDING -> statusPending
        TransactionStatus.FAILED -> statusFailed
    }
    Box(
        modifier = Modifier.height(36.dp)
            .clip(roundedCornerShape12)
            .background(Color.Transparent)
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = color,
            style = AppType.caption1Bold,
        )
    }
}

@Composable
internal fun TransactionCardPlaceholder() {
    // A fixed 100dp rounded block. Four of these fill the list while the first page loads.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(100.dp)
            .clip(roundedCornerShape12)
            .background(promptBox),
    )
}

/**
 * Builds sample Transaction values for previews. The amount and date are fixed, and the other
 * fields have defaults that each preview can override.
 */
internal fun previewTransaction(
    id: String,
    status: TransactionStatus,
    statusLabel: String,
    source: TransactionSource = TransactionSource.GATEWAY,
    raya: Int = 53,
    modelName: String = "Nano Banana 2",
    contentType: TransactionContentType = TransactionContentType.IMAGE,
) = Transaction(
    id = id,
    source = source,
    status = status,
    statusLabel = statusLabel,
    amountToman = 330_000L,
    raya = raya,
    modelName = modelName,
    contentType = contentType,
    formattedDate = "یکشنبه، ۱۲ مهر ۱۴۰۴ ۱۱:۲۱",
)

/**
 * Wraps the cards in RightToLeftLayout so the preview shows them in right-to-left order. It shows
 * one card for each status and source combination, one below the other.
 */
@Preview
@Composable
private fun TransactionCardPreview() {
    RightToLeftLayout(ComposableSingletonsTransactionsScreen.cardsPreview)
}
