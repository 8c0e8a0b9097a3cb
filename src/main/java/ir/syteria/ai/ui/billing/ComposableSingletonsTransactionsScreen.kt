/*
 * Holds fixed composable lambdas for the transactions list: a placeholder card for each index, a
 * single empty-state item, a centered spinner row shown while more items load, and a preview
 * column of sample cards. Each lambda is stored once as a val of this object, so callers reuse the
 * same instance.
 */
package ir.syteria.ai.ui.billing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import ir.syteria.ai.R
import ir.syteria.ai.domain.model.TransactionContentType
import ir.syteria.ai.domain.model.TransactionSource
import ir.syteria.ai.domain.model.TransactionStatus
import ir.syteria.ai.ui.component.REmptyState
import ir.syteria.ai.ui.theme.dark
import ir.syteria.ai.ui.theme.secondary300

internal object ComposableSingletonsTransactionsScreen {
    /**
     * The index argument is ignored, so every placeholder slot draws the same card whatever its
     * position.
     */
    val placeholderItem: @Composable (LazyItemScope.(Int) -> Unit) = { _ ->
        TransactionCardPlaceholder()
    }

    /**
     * Takes no index, so it fills a single list item with the transaction icon and the
     * no-transaction text.
     */
    val emptyItem: @Composable (LazyItemScope.() -> Unit) = {
        REmptyState(
            iconRes = R.drawable.ic_transaction,
            message = stringResource(R.string.no_transaction),
        )
    }

    /**
     * The full-width box with center alignment keeps the spinner horizontally centered in its list
     * row.
     */
    val loadingMoreItem: @Composable (LazyItemScope.() -> Unit) = {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            // A fixed 24dp size with a 2dp stroke keeps the loading row compact.
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = secondary300,
                strokeWidth = 2.dp,
            )
        }
    }

    /**
     * Used only for previews. Cards stack on the dark background with 16dp gaps and 16dp of outer
     * padding.
     */
    val cardsPreview: @Composable (() -> Unit) = {
        Column(
            modifier = Modifier
                .background(dark)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The first three cards use previewTransaction defaults and differ only in id, status
            // and label, covering the success, pending and failed states.
            TransactionCard(transaction = previewTransaction("1", TransactionStatus.SUCCESS, "پرداخت موفق"))
            TransactionCard(transaction = previewTransaction("2", TransactionStatus.PENDING, "در انتظار پرداخت"))
            TransactionCard(transaction = previewTransaction("3", TransactionStatus.FAILED, "پرداخت ناموفق"))
            // The last three are DEDUCT transactions, each with a raya value, a model name and a
            // content type: one video, one image and one audio.
            TransactionCard(transaction = previewTransaction("4", TransactionStatus.SUCCESS, "انجام شده", source = TransactionSource.DEDUCT, raya = 3, modelName = "Kling 3 Turbo Pro", contentType = TransactionContentType.VIDEO))
            TransactionCard(transaction = previewTransaction("5", TransactionStatus.SUCCESS, "انجام شده", source = TransactionSource.DEDUCT, raya = 1, modelName = "Nano Banana 2", contentType = TransactionContentType.IMAGE))
            TransactionCard(transaction = previewTransaction("6", TransactionStatus.SUCCESS, "انجام شده", source = TransactionSource.DEDUCT, raya = 2, modelName = "ElevenLabs v3", contentType = TransactionContentType.AUDIO))
        }
    }
}
