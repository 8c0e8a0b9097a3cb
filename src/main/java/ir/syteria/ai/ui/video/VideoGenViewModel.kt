/*
 * Drives two screens from one view model, picking the mode by whether a "requestId" argument was
 * saved. Without it, start-up loads the video models and prompt examples and listens for tab
 * refreshes. The user then edits the prompt, model, duration, ratio and audio flag, and
 * generateVideo sends them and emits an event that carries the new request id. With the id,
 * checkStatus fills the result state, and download progress from the downloader is mirrored into
 * downloadState.
 */
package ir.syteria.ai.ui.video

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import ir.syteria.ai.common.BaseViewModel
import ir.syteria.ai.common.RefreshBus
import ir.syteria.ai.domain.model.AspectRatio
import ir.syteria.ai.domain.model.VideoDuration
import ir.syteria.ai.domain.model.VideoModel
import ir.syteria.ai.domain.model.download.DownloadState
import ir.syteria.ai.domain.usecase.InvalidateMediaCachesUseCase
import ir.syteria.ai.domain.usecase.MediaDownloadUseCase
import ir.syteria.ai.domain.usecase.prompt.GetPromptExamplesUseCase
import ir.syteria.ai.domain.usecase.video.CheckVideoStatusUseCase
import ir.syteria.ai.domain.usecase.video.CreateVideoUseCase
import ir.syteria.ai.domain.usecase.video.GetVideoModelsUseCase
import ir.syteria.ai.domain.usecase.profile.GetProfileUseCase
import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.domain.util.FileType
import ir.syteria.ai.navigation.Screens
import ir.syteria.ai.util.ClipboardHelper
import ir.syteria.ai.util.fileNameFor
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

class VideoGenViewModel(
    private val getVideoModelsUseCase: GetVideoModelsUseCase,
    private val createVideoUseCase: CreateVideoUseCase,
    private val checkVideoStatusUseCase: CheckVideoStatusUseCase,
    private val getPromptExamplesUseCase: GetPromptExamplesUseCase,
    private val downloader: MediaDownloadUseCase,
    private val invalidateMediaCaches: InvalidateMediaCachesUseCase,
    private val getProfile: GetProfileUseCase,
    private val clipboardHelper: ClipboardHelper,
    private val savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    /**
     * Form state. Every change goes through update, so coroutines that write at the same time do
     * not drop each other's fields.
     */
    private val _videoGenUiState = MutableStateFlow(VideoGenUiState())
    val videoGenUiState: StateFlow<VideoGenUiState> = _videoGenUiState.asStateFlow()

    private val _videoGenResultUiState = MutableStateFlow(VideoGenResultUiState())
    val videoGenResultUiState: StateFlow<VideoGenResultUiState> = _videoGenResultUiState.asStateFlow()

    /**
     * Has no replay, so an event emitted while nothing collects is lost rather than queued.
     */
    private val _videoGenEvent = MutableSharedFlow<VideoGenEvent>()
    val videoGenEvent: SharedFlow<VideoGenEvent> = _videoGenEvent.asSharedFlow()

    /**
     * Read once at construction. A null value means form mode, and any other value means result
     * mode for that request.
     */
    private val requestId: String? = savedStateHandle["requestId"]

    private val _downloadState = MutableStateFlow<DownloadState>(DownloadState.Idle)
    val downloadState: StateFlow<DownloadState> = _downloadState.asStateFlow()

    private fun observeTabRefresh() {
        RefreshBus.refreshFlow
            .filter { it == Screens.VideoGenerator.route }
            .onEach {
                // Resetting first clears the previous selection, so loadModels then falls back to
                // the first model with its first duration.
                _videoGenUiState.value = VideoGenUiState()
                loadModels(forceRefresh = true)
                loadPromptExamples(forceRefresh = true)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Only form mode loads data here. In result mode nothing happens until checkStatus is called.
     */
    init {
        if (requestId == null) {
            loadModels()
            loadPromptExamples()
            observeTabRefresh()
        }
    }

    fun loadModels(forceRefresh: Boolean = false) {
        // Skips the call when models are already present, unless forced. An empty list therefore
        // lets the next call try again.
        if (!forceRefresh && _videoGenUiState.value.models.isNotEmpty()) return
        getVideoModelsUseCase(forceRefresh).onEach { result ->
            when (result) {
                is ApiResult.Success -> _videoGenUiState.update { old ->
                    val models = result.data ?: emptyList()
                    // Keeps the previous model if its id is still listed. Otherwise it takes the
                    // first model. For example, if the old id is "b", the list [a,b] keeps b, and
                    // the list [a,c] picks a.
                    val selectedModel = models.firstOrNull { it.id == old.selectedModel?.id }
                        ?: models.firstOrNull()
                    // If the list is empty and nothing was selected before, both ids are null and
                    // this is false.
                    val modelChanged = selectedModel?.id != old.selectedModel?.id

                    // Keeps the duration only for the same model when that model still offers it.
                    // Otherwise it uses the model's first duration, or null.
                    val selectedDuration = old.selectedDuration
                        ?.takeIf { !modelChanged && selectedModel?.durations?.contains(it) == true }
                        ?: selectedModel?.durations?.firstOrNull()

                    // Has no fallback, so a model change or a ratio that is no longer offered
                    // leaves this null. generateVideo then does nothing until a ratio is picked.
                    val selectedRatio = old.selectedRatio
                        ?.takeIf { !modelChanged && selectedModel?.ratios?.contains(it) == true }

                    old.copy(
                        models = models,
                        selectedModel = selectedModel,
                        selectedDuration = selectedDuration,
                        selectedRatio = selectedRatio,
                        generateAudio = if (modelChanged) false else old.generateAudio
                    )
                }

                is ApiResult.Error -> handleError(result.message, result.code)
            }
        }.launchIn(viewModelScope)
    }

    fun loadPromptExamples(forceRefresh: Boolean = false) {
        if (!forceRefresh && _videoGenUiState.value.promptExamples.isNotEmpty()) return
        // Only a success updates the state. Failures are ignored without a message.
        getPromptExamplesUseCase(forceRefresh).onEach { result ->
            if (result is ApiResult.Success) {
                // A null payload stores an empty list, which leaves the guard above open for a
                // reload.
                _videoGenUiState.update { it.copy(promptExamples = result.data?.video ?: emptyList()) }
            }
        }.launchIn(viewModelScope)
    }

    fun onPromptChange(value: String) = _videoGenUiState.update { it.copy(prompt = value) }

    /**
     * Applies the same resets that loadModels applies when the model changes. The ratio is not
     * preselected here either.
     */
    fun onModelSelected(model: VideoModel) {
        _videoGenUiState.update {
            it.copy(
                selectedModel = model,
                selectedDuration = model.durations.firstOrNull(),
                selectedRatio = null,
                generateAudio = false
            )
        }
    }

    fun onDurationSelected(duration: VideoDuration) =
        _videoGenUiState.update { it.copy(selectedDuration = duration) }

    fun onRatioSelected(ratio: AspectRatio) =
        _videoGenUiState.update { it.copy(selectedRatio = ratio) }

    fun onAudioToggle(enabled: Boolean) =
        _videoGenUiState.update { it.copy(generateAudio = enabled) }

    fun onCopyClicked() {
        clipboardHelper.copyText("copied_text", videoGenUiState.value.prompt)
    }

    fun generateVideo() {
        // A snapshot: the prompt and choices sent are the ones present at the tap, not later
        // edits.
        val state = _videoGenUiState.value
        val model = state.selectedModel ?: return
        val ratio = state.selectedRatio ?: return
        val duration = state.selectedDuration ?: return
        // Checked after the null guards, so a second tap during a request returns here.
        if (state.isLoading) return
        _videoGenUiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            // The audio flag is sent as "on" only when the model supports audio and the user
            // enabled it.
            createVideoUseCase(
                action = model.action,
                prompt = state.prompt,
                aspectRatio = ratio.ratio,
                duration = duration.value,
                generateAudio = if (model.supportsAudio && state.generateAudio) "on" else "off"
            ).collect { result ->
                _videoGenUiState.update { it.copy(isLoading = false) }
                // Loading has already been cleared above, for both outcomes.
                when (result) {
                    is ApiResult.Success -> {
                        // A missing request id still navigates, with an empty id.
                        val id = result.data?.requestId ?: ""
                        _videoGenEvent.emit(VideoGenEvent.NavigateToVideoResult(id))
                    }

                    is ApiResult.Error -> handleError(result.message, result.code)
                }
            }
        }
    }

    // Polls every 5 seconds until the video URL is available or a request fails.
    fun checkStatus() {
        // Does nothing on the form screen, where no request id was saved.
        val id = requestId ?: return
        viewModelScope.launch {
            while (true) {
                // Ends the loop once viewModelScope is cancelled. The delay below also stops on
                // cancellation.
                if (!isActive) break
                // Takes only the first emission of each status call as that round's answer.
                val result = checkVideoStatusUseCase(id).first()
                // Any non-success result ends loading and polling for good (it does not restart on
                // its own) and its message is shown.
                if (result !is ApiResult.Success) {
                    _videoGenResultUiState.update { it.copy(isLoading = false) }
                    if (result is ApiResult.Error) handleError(result.message, result.code)
                    break
                }
                val data = result.data
                // A success without a usable URL means the video is not ready yet, so the loop
                // waits and asks again. For example, no URL at 0 s and a URL at 5 s gives two
                // calls in total.
                if (!data?.url.isNullOrBlank() && data != null) {
                    _videoGenResultUiState.update {
                        it.copy(
                            isLoading = false,
                            url = data.url,
                            thumb = data.thumb,
                            title = data.title
                        )
                    }
                    // Runs only after the result is stored, so cached media is dropped once the
                    // new video exists.
                    invalidateMediaCaches()
                    // The credit spent on this video shows once the profile is re-read.
                    getProfile(forceRefresh = true).first()
                    break
                }
                delay(5000)
            }
        }
    }

    /**
     * Each call starts its own collection. Two downloads at once both write downloadState, and the
     * last write wins.
     */
    fun downloadVideo(url: String) {
        viewModelScope.launch {
            downloader(
                url = url,
                fileName = fileNameFor(url),
                fileType = FileType.VIDEO
            ).collect { state -> _downloadState.value = state }
        }
    }

}
