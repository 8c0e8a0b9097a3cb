/*
 * Immutable screen state for a paged list of transactions.
 */
package ir.syteria.ai.ui.billing

import ir.syteria.ai.domain.model.Transaction

data class TransactionsUiState(
    val items: List<Transaction> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val page: Int = 0,
    val endReached: Boolean = false,
) {
    /**
     * The page field starts at 0, so paging is blocked until a first page loads.
     */
    val canLoadMore: Boolean get() = page > 0 && !endReached
}
