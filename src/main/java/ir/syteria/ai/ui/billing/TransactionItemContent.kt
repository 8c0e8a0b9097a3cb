/*
 * Draws one transaction card for each list index from the held list. An index outside the list
 * throws.
 */
package ir.syteria.ai.ui.billing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import ir.syteria.ai.domain.model.Transaction

class TransactionItemContent(private val items: List<Transaction>) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val transaction = items[index]
        TransactionCard(transaction = transaction)
    }
}
