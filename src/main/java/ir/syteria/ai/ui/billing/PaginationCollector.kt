package ir.syteria.ai.ui.billing

import kotlinx.coroutines.flow.FlowCollector

/**
 * Receives (last visible index, total item count) pairs from the list scroll state.
 */
internal class PaginationCollector(private val viewModel: TransactionsViewModel) :
    FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        // Example: with 20 items, reaching index 17 triggers loading; an empty list never does.
        val (lastVisible, totalItems) = value
        // Request the next page once the list is scrolled to within 3 items of its end
        if (totalItems > 0 && lastVisible >= totalItems - 3) viewModel.loadMore()
    }
}
