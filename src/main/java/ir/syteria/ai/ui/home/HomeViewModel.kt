/*
 * Keeps the home screen's state: a HomeUiState flow with sections, loading flag, selected item and
 * the user's raya, plus a separate download-state flow. On creation it starts two collectors. One
 * copies raya from the current-user stream. The other reloads the page whenever the refresh bus
 * emits the home route. loadHome fills sections from the homepage use case, and downloadMedia
 * forwards each download state until clearDownloadState resets it to Idle.
 */
package ir.syteria.ai.ui.home

import androidx.lifecycle.viewModelScope
import ir.syteria.ai.common.BaseViewModel
import ir.syteria.ai.common.RefreshBus
import ir.syteria.ai.domain.model.HomeContent
import ir.syteria.ai.domain.model.RecentMediaItem
import ir.syteria.ai.domain.model.download.DownloadState
import ir.syteria.ai.domain.usecase.MediaDownloadUseCase
import ir.syteria.ai.domain.usecase.home.GetHomepageUseCase
import ir.syteria.ai.domain.usecase.profile.GetCurrentUserUseCase
import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.domain.util.mediaFileType
import ir.syteria.ai.navigation.Screens
import ir.syteria.ai.util.fileNameFor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HomeViewModel(
    private val getHomepage: GetHomepageUseCase,
    private val downloader: MediaDownloadUseCase,
    getCurrentUser: GetCurrentUserUseCase,
) : BaseViewModel() {

    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()


    private val _downloadState = MutableStateFlow<DownloadState>(DownloadState.Idle)
    val downloadState: StateFlow<DownloadState> = _downloadState.asStateFlow()

    init {
        viewModelScope.launch {
            getCurrentUser().collect { profile ->
                _uiState.update { it.copy(raya = profile?.raya) }
            }
        }
        viewModelScope.launch {
            RefreshBus.refreshFlow
                .filter { it == Screens.Home.route }
                .collect { loadHome(forceRefresh = true) }
        }
    }

    /**
     * A forced refresh first clears sections and selection, so the spinner always shows. Without
     * force, the spinner only appears while no sections exist, so a reload over loaded data stays
     * silent. Each call launches a new collector.
     */
    fun loadHome(forceRefresh: Boolean = false) {
        if (forceRefresh) {
            _uiState.update { it.copy(sections = emptyList(), selectedItem = null) }
        }
        if (_uiState.value.sections.isEmpty()) {
            _uiState.update { it.copy(isLoading = true) }
        }
        viewModelScope.launch {
            getHomepage(forceRefresh).collect { result ->
                when (result) {
                    is ApiResult.Success<HomeContent> -> {
                        // A success with null data empties the list rather than keeping the
                        // previous sections.
                        val sections = result.data?.sections ?: emptyList()
                        _uiState.update {
                            it.copy(
                                sections = sections,
                                isLoading = false
                            )
                        }
                    }

                    is ApiResult.Error -> {
                        // Only the loading flag changes on error, so any sections already shown
                        // remain.
                        _uiState.update { it.copy(isLoading = false) }
                        handleError(result.message, result.code)
                    }
                }
            }
        }
    }

    fun onItemSelected(item: RecentMediaItem) {
        _uiState.update { it.copy(selectedItem = item) }
    }

    fun downloadMedia(item: RecentMediaItem) {
        // The download URL falls back to outputUrl when blank, but the file name always comes from
        // outputUrl.
        val url = item.downloadUrl.ifBlank { item.outputUrl }
        viewModelScope.launch {
            downloader(url, fileNameFor(item.outputUrl), mediaFileType(item.generatorType))
                .collect { _downloadState.emit(it) }
        }
    }


    fun clearDownloadState() {
        _downloadState.value = DownloadState.Idle
    }
}
