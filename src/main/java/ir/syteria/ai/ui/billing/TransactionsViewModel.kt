/*
 * Loads transactions for one source page by page and publishes them as TransactionsUiState through
 * uiState. load() runs on creation, fetches the first page and replaces the list, and loadMore()
 * then fetches the following page and appends it. Both use only the first result the use case
 * emits, clear their own loading flag on success or error, and pass errors to handleError. Scroll
 * positions are forwarded to PaginationCollector.
 */
package ir.syteria.ai.ui.billing

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import ir.syteria.ai.common.BaseViewModel
import ir.syteria.ai.domain.model.TransactionSource
import ir.syteria.ai.domain.usecase.billing.GetTransactionsUseCase
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TransactionsViewModel(
    private val getTransactions: GetTransactionsUseCase,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {
    /**
     * The source is read once from the "source" key of the SavedStateHandle and stays fixed for
     * this view model.
     */
    private val source = TransactionSource.from(savedStateHandle.get<String>("source"))

    private val _uiState = MutableStateFlow(TransactionsUiState())
    val uiState: StateFlow<TransactionsUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        // The full loading flag is set only while nothing is shown, so a reload keeps the current
        // list on screen.
        if (_uiState.value.items.isEmpty()) _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            when (val result = getTransactions(source, FIRST_PAGE, PAGE_SIZE).first()) {
                is ApiResult.Success -> {
                    val page = result.data.orEmpty()
                    // A short page ends paging. With PAGE_SIZE 20, a first page of 13 items sets
                    // endReached, so canLoadMore becomes false.
                    _uiState.update {
                        it.copy(
                            items = page,
                            isLoading = false,
                            page = FIRST_PAGE,
                            endReached = page.size < PAGE_SIZE,
                        )
                    }
                }

                is ApiResult.Error -> {
                    _uiState.update { it.copy(isLoading = false) }
                    handleError(result.message, result.code)
                }
            }
        }
    }

    /**
     * Receives the list's last visible index and total item count; PaginationCollector decides
     * whether the end is near enough to page in more.
     */
    fun onListScrolled(lastVisibleIndex: Int, totalItemsCount: Int) {
        // Each call builds a new collector and emits one (lastVisibleIndex, totalItemsCount) pair
        // to it.
        viewModelScope.launch { PaginationCollector(this@TransactionsViewModel).emit(lastVisibleIndex to totalItemsCount) }
    }

    fun loadMore() {
        val state = _uiState.value
        // This returns early while either load is running, before any page has loaded, or after
        // the end is reached, so requests from here never overlap.
        if (state.isLoading || state.isLoadingMore || !state.canLoadMore) return
        // After pages 1 and 2 have loaded, page is 2, so this asks for page 3.
        val nextPage = state.page + 1
        _uiState.update { it.copy(isLoadingMore = true) }
        viewModelScope.launch {
            when (val result = getTransactions(source, nextPage, PAGE_SIZE).first()) {
                is ApiResult.Success -> {
                    val page = result.data.orEmpty()
                    // page advances only on success, so after a failed request the next call asks
                    // for the same page again.
                    _uiState.update {
                        it.copy(
                            items = it.items + page,
                            isLoadingMore = false,
                            page = nextPage,
                            endReached = page.size < PAGE_SIZE,
                        )
                    }
                }

                is ApiResult.Error -> {
                    _uiState.update { it.copy(isLoadingMore = false) }
                    handleError(result.message, result.code)
                }
            }
        }
    }
}

/**
 * Pages are numbered from 1, and 0 in the state means none has loaded yet.
 */
private const val FIRST_PAGE = 1

private const val PAGE_SIZE = 20
