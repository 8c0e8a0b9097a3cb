/*
 * Keeps the gallery screen's state: images, videos and audio are each paged on their own, loaded
 * together at start or on refresh, then extended one page at a time for the selected tab. Two
 * state flows are exposed: one for lists, tab, selection and loading flags, and one that relays
 * download progress. Every list change goes through updateType, which uses the type string to pick
 * the images, videos or voices slot.
 */
package ir.syteria.ai.ui.docs

import androidx.lifecycle.viewModelScope
import ir.syteria.ai.common.BaseViewModel
import ir.syteria.ai.common.RefreshBus
import ir.syteria.ai.domain.model.RecentMediaItem
import ir.syteria.ai.domain.model.download.DownloadState
import ir.syteria.ai.domain.usecase.MediaDownloadUseCase
import ir.syteria.ai.domain.usecase.docs.GetGalleryUseCase
import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.domain.util.mediaFileType
import ir.syteria.ai.navigation.Screens
import ir.syteria.ai.util.fileNameFor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

class DocsViewModel(
    private val getGallery: GetGalleryUseCase,
    private val downloader: MediaDownloadUseCase,
) : BaseViewModel() {
    private val _uiState = MutableStateFlow(DocsUiState())
    val uiState: StateFlow<DocsUiState> = _uiState.asStateFlow()

    private val _downloadState = MutableStateFlow<DownloadState>(DownloadState.Idle)
    val downloadState: StateFlow<DownloadState> = _downloadState.asStateFlow()

    init {
        loadContent()
        viewModelScope.launch {
            // Re-tapping the My content tab reloads every list past the cache.
            RefreshBus.refreshFlow.filter { it == Screens.Docs.route }.collect { loadContent(forceRefresh = true) }
        }
    }

    fun loadContent(forceRefresh: Boolean = false) {
        // The first-load flag is raised only when nothing is shown yet, so a refresh over existing
        // items keeps them on screen.
        if (_uiState.value.displayItems.isEmpty()) _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            // Only the image request reports its errors to the user.
            listOf(
                launch { loadFirstPage("image", true, forceRefresh) },
                launch { loadFirstPage("video", false, forceRefresh) },
                launch { loadFirstPage("audio", false, forceRefresh) },
            ).joinAll()
            // joinAll waits for all three child requests, so this flag clears only after the
            // slowest one ends.
            _uiState.update { it.copy(isLoading = false) }
        }
    }

    private suspend fun loadFirstPage(type: String, blocking: Boolean, forceRefresh: Boolean) {
        when (val result = getGallery(type, 1, forceRefresh = forceRefresh).first()) {
            is ApiResult.Success -> {
                val page = result.data
                // A null page body empties the list and resets it to page 1 of 1. Because append
                // is false, any pages loaded earlier are discarded.
                updateType(type, page?.items ?: emptyList(), page?.page ?: 1, page?.totalPages ?: 1, append = false)
            }
            is ApiResult.Error -> if (blocking) handleError(result.message, result.code)
        }
    }

    fun loadMore() {
        val state = _uiState.value
        // A tab with no apiType cannot page, so the call returns and nothing happens.
        val type = state.selectedTab.apiType ?: return
        // The flag is set before the launch, so repeated scroll calls see it and don't request the
        // same page twice.
        if (state.isLoadingMore || !state.canLoadMore) return
        val current = state.pagedFor(type)
        // For example, images at page 2 request page 3.
        val nextPage = current.page + 1
        _uiState.update { it.copy(isLoadingMore = true) }
        viewModelScope.launch {
            when (val result = getGallery(type, nextPage).first()) {
                is ApiResult.Success -> {
                    val page = result.data
                    // If data is null, the page still advances to nextPage and totalPages keeps
                    // its old value, with nothing appended.
                    updateType(type, page?.items ?: emptyList(), page?.page ?: nextPage, page?.totalPages ?: current.totalPages, append = true)
                }
                is ApiResult.Error -> handleError(result.message, result.code)
            }
            // This is reset after both success and error, so paging can resume.
            _uiState.update { it.copy(isLoadingMore = false) }
        }
    }

    /**
     * Any type other than video or audio maps to images.
     */
    private fun DocsUiState.pagedFor(type: String) = when (type) { "video" -> videos; "audio" -> voices; else -> images }
    private fun updateType(type: String, incoming: List<RecentMediaItem>, page: Int, totalPages: Int, append: Boolean) {
        // The old list is read inside the update lambda, so the three parallel first-page loads
        // don't overwrite each other's slots.
        _uiState.update { state -> val old = state.pagedFor(type); val next = PagedMedia(if (append) old.items + incoming else incoming, page, totalPages); when (type) { "video" -> state.copy(videos = next); "audio" -> state.copy(voices = next); else -> state.copy(images = next) } }
    }

    fun onTabSelected(tab: DocsTab) = _uiState.update { it.copy(selectedTab = tab) }
    fun onItemSelected(item: RecentMediaItem) = _uiState.update { it.copy(selectedItem = item) }

    fun downloadMedia(item: RecentMediaItem) {
        // A blank downloadUrl falls back to outputUrl. The file name is always built from
        // outputUrl.
        val url = item.downloadUrl.ifBlank { item.outputUrl }
        // Every emitted state is forwarded; the last one stays until the detail screen has shown it.
        viewModelScope.launch { downloader(url, fileNameFor(item.outputUrl), mediaFileType(item.generatorType)).collect { _downloadState.emit(it) } }
    }

    /** Back to Idle once a finished download was shown, so it is not toasted again. */
    fun clearDownloadState() {
        _downloadState.value = DownloadState.Idle
    }
}
