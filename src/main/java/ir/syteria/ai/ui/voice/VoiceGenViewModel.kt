/*
 * Backs both the voice generation form and its result screen, and the saved-state requestId
 * decides which role an instance plays. Without a requestId it loads audio models, tracks the
 * typed text and chosen voice, and submits a creation request that ends in a one-shot navigation
 * event carrying the new request id. With a requestId, checkStatus polls until the audio URL
 * arrives, then fills the result state and refreshes caches and profile. Every use case result is
 * collected into private StateFlows that the UI reads as read-only views, and errors go to the
 * inherited handleError.
 */
package ir.syteria.ai.ui.voice

import androidx.lifecycle.viewModelScope
import ir.syteria.ai.common.BaseViewModel
import ir.syteria.ai.common.RefreshBus
import ir.syteria.ai.domain.model.AudioVoice
import ir.syteria.ai.domain.model.download.DownloadState
import ir.syteria.ai.domain.usecase.InvalidateMediaCachesUseCase
import ir.syteria.ai.domain.usecase.MediaDownloadUseCase
import ir.syteria.ai.domain.usecase.audio.CheckAudioStatusUseCase
import ir.syteria.ai.domain.usecase.audio.CreateAudioUseCase
import ir.syteria.ai.domain.usecase.audio.GetAudioModelsUseCase
import ir.syteria.ai.domain.usecase.profile.GetProfileUseCase
import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.domain.util.FileType
import ir.syteria.ai.navigation.Screens
import ir.syteria.ai.util.ClipboardHelper
import ir.syteria.ai.util.fileNameFor
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class VoiceGenViewModel(
    private val getAudioModelsUseCase: GetAudioModelsUseCase,
    private val createAudioUseCase: CreateAudioUseCase,
    private val checkAudioStatusUseCase: CheckAudioStatusUseCase,
    private val downloader: MediaDownloadUseCase,
    private val invalidateMediaCaches: InvalidateMediaCachesUseCase,
    private val getProfile: GetProfileUseCase,
    private val clipboardHelper: ClipboardHelper,
    private val savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    private val _voiceGenUiState = MutableStateFlow(VoiceGenUiState())
    val voiceGenUiState: StateFlow<VoiceGenUiState> = _voiceGenUiState.asStateFlow()

    private val _voiceGenResultUiState = MutableStateFlow(VoiceGenResultUiState())
    val voiceGenResultUiState: StateFlow<VoiceGenResultUiState> = _voiceGenResultUiState.asStateFlow()

    /**
     * No replay and no buffer, so emit waits for current collectors and an event sent while
     * nothing collects is dropped.
     */
    private val _voiceGenEvent = MutableSharedFlow<VoiceGenEvent>()
    val voiceGenEvent: SharedFlow<VoiceGenEvent> = _voiceGenEvent.asSharedFlow()

    private val _downloadState = MutableStateFlow<DownloadState>(DownloadState.Idle)
    val downloadState: StateFlow<DownloadState> = _downloadState.asStateFlow()

    /**
     * Read once at construction; a non-null value means this instance serves the result screen.
     */
    private val requestId: String? = savedStateHandle["requestId"]

    init {
        // Only the form mode needs models and tab refreshes; the result screen relies on
        // checkStatus instead.
        if (requestId == null) {
            loadModels()
            observeTabRefresh()
        }
    }

    private fun observeTabRefresh() {
        // Re-selecting the voice tab replaces the whole form state, clearing text and selection,
        // and then forces a model reload that bypasses the empty check.
        RefreshBus.refreshFlow.filter { it == Screens.Voice.route }.onEach {
            _voiceGenUiState.value = VoiceGenUiState()
            loadModels(forceRefresh = true)
        }.launchIn(viewModelScope)
    }

    fun loadModels(forceRefresh: Boolean = false) {
        // Skip reloading when models are already present, unless forced.
        if (!forceRefresh && _voiceGenUiState.value.models.isNotEmpty()) return
        // Each call starts a separate collection in viewModelScope, and an earlier one is not
        // cancelled.
        getAudioModelsUseCase(forceRefresh = forceRefresh).onEach { result ->
            when (result) {
                is ApiResult.Success -> {
                    val data = result.data ?: emptyList()
                    val firstModel = data.firstOrNull()
                    // The first model always becomes selected, and a previously chosen voice
                    // survives only if that model offers the same id: with voice "b" selected,
                    // voices [a, b] keep b while [a, c] fall back to a. A null data list becomes
                    // an empty model list with no selection.
                    _voiceGenUiState.update {
                        it.copy(
                            models = data,
                            selectedModel = firstModel,
                            selectedVoice = firstModel?.voices?.let { voices ->
                                voices.firstOrNull { voice -> voice.id == it.selectedVoice?.id } ?: voices.firstOrNull()
                            }
                        )
                    }
                }
                is ApiResult.Error -> handleError(result.message, result.code)
            }
        }.launchIn(viewModelScope)
    }

    fun onTextChange(value: String) {
        _voiceGenUiState.update { it.copy(text = value) }
    }

    fun onVoiceSelected(voice: AudioVoice) {
        _voiceGenUiState.update { it.copy(selectedVoice = voice) }
    }

    fun onCopyClicked() {
        clipboardHelper.copyText("copied_text", voiceGenUiState.value.text)
    }

    /**
     * Requires both a model and a voice, and the isLoading guard skips the request while one is
     * already in flight.
     */
    fun generateAudio() {
        val state = voiceGenUiState.value
        val model = state.selectedModel ?: return
        val voice = state.selectedVoice ?: return
        if (state.isLoading) return

        // Set before launching, so a second tap in the same frame already sees the flag.
        _voiceGenUiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            createAudioUseCase(model.action, state.text, voice.id).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        _voiceGenUiState.update { it.copy(isLoading = false) }
                        // A missing request id falls back to an empty string for navigation.
                        _voiceGenEvent.emit(VoiceGenEvent.NavigateToVoiceResult(result.data?.requestId ?: ""))
                    }
                    is ApiResult.Error -> {
                        _voiceGenUiState.update { it.copy(isLoading = false) }
                        handleError(result.message, result.code)
                    }
                }
            }
        }
    }

    fun checkStatus() {
        // Does nothing on the form screen, where no requestId exists.
        val id = requestId ?: return
        viewModelScope.launch {
            // Poll until the audio URL is available or an error occurs.
            while (isActive) {
                // Only the first emission of each status call is used, and then the loop decides
                // whether to wait or stop.
                when (val result = checkAudioStatusUseCase(id).first()) {
                    is ApiResult.Success -> if (result.data?.url.isNullOrBlank()) {
                        // A blank or missing URL means the audio is not ready, so it retries every
                        // 5 seconds until a URL, an error, or cancellation of the scope.
                        delay(5000)
                    } else {
                        _voiceGenResultUiState.update { it.copy(isLoading = false, url = result.data?.url, downloadUrl = result.data?.downloadUrl.orEmpty(), title = result.data?.title.orEmpty()) }
                        // Cached media lists are invalidated so the new audio shows up, and the
                        // profile is force-read before the loop ends.
                        invalidateMediaCaches()
                        // The credit spent on this audio shows once the profile is re-read.
                        getProfile(forceRefresh = true).first()
                        return@launch
                    }
                    is ApiResult.Error -> {
                        _voiceGenResultUiState.update { it.copy(isLoading = false) }
                        handleError(result.message, result.code)
                        return@launch
                    }
                }
            }
        }
    }

    /**
     * Every download state from the downloader is forwarded in order, and the file name is derived
     * from the URL.
     */
    fun downloadAudio(url: String) {
        viewModelScope.launch {
            downloader(url, fileNameFor(url), FileType.AUDIO).collect { state ->
                _downloadState.emit(state)
            }
        }
    }
}
