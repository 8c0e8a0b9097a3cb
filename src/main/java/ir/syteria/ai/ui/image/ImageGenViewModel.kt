/*
 * Runs both an image-generation form and its result screen, picking the mode by whether a
 * "requestId" is in the saved state. Without one, init loads models and prompt examples into
 * imageGenUiState and listens on RefreshBus; generateImage sends the prompt, model and ratio, then
 * emits a navigation event carrying the returned request id. With one, checkStatus polls that id
 * and writes the URL into imageGenResultUiState, and downloadImage copies downloader progress into
 * downloadState. Failures from loading models, creating an image and polling go to handleError,
 * while prompt example failures are dropped.
 */
package ir.syteria.ai.ui.image

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import ir.syteria.ai.common.BaseViewModel
import ir.syteria.ai.common.RefreshBus
import ir.syteria.ai.domain.model.AspectRatio
import ir.syteria.ai.domain.model.ImageModel
import ir.syteria.ai.domain.model.download.DownloadState
import ir.syteria.ai.domain.usecase.InvalidateMediaCachesUseCase
import ir.syteria.ai.domain.usecase.MediaDownloadUseCase
import ir.syteria.ai.domain.usecase.image.CheckImageStatusUseCase
import ir.syteria.ai.domain.usecase.image.CreateImageUseCase
import ir.syteria.ai.domain.usecase.image.GetAiModelsUseCase
import ir.syteria.ai.domain.usecase.prompt.GetPromptExamplesUseCase
import ir.syteria.ai.domain.usecase.profile.GetProfileUseCase
import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.domain.util.FileType
import ir.syteria.ai.navigation.Screens
import ir.syteria.ai.util.ClipboardHelper
import ir.syteria.ai.util.fileNameFor
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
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

class ImageGenViewModel(
    private val getAiModelsUseCase: GetAiModelsUseCase,
    private val createImageUseCase: CreateImageUseCase,
    private val checkImageStatusUseCase: CheckImageStatusUseCase,
    private val getPromptExamplesUseCase: GetPromptExamplesUseCase,
    private val downloader: MediaDownloadUseCase,
    private val invalidateMediaCaches: InvalidateMediaCachesUseCase,
    private val getProfile: GetProfileUseCase,
    private val clipboardHelper: ClipboardHelper,
    private val savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    private val _imageGenUiState = MutableStateFlow(ImageGenUiState())
    val imageGenUiState: StateFlow<ImageGenUiState> = _imageGenUiState.asStateFlow()

    private val _imageGenResultUiState = MutableStateFlow(ImageGenResultUiState())
    val imageGenResultUiState: StateFlow<ImageGenResultUiState> = _imageGenResultUiState.asStateFlow()

    /**
     * Default SharedFlow settings keep no replay, so a navigation event emitted while no one
     * collects is lost, and emit suspends until current subscribers take it.
     */
    private val _imageGenEvent = MutableSharedFlow<ImageGenEvent>()
    val imageGenEvent: SharedFlow<ImageGenEvent> = _imageGenEvent.asSharedFlow()

    private val _downloadState = MutableStateFlow<DownloadState>(DownloadState.Idle)
    val downloadState: StateFlow<DownloadState> = _downloadState.asStateFlow()

    /**
     * Read once at construction; a non-null id means the result screen, so the form data is never
     * loaded and checkStatus must be called by the UI.
     */
    private val requestId: String? = savedStateHandle["requestId"]

    init {
        if (requestId == null) {
            loadModels()
            loadPromptExamples()
            observeTabRefresh()
        }
    }

    private fun observeTabRefresh() {
        RefreshBus.refreshFlow
            .filter { it == Screens.ImageGenerator.route }
            .onEach {
                // Reset the state before reloading everything
                _imageGenUiState.value = ImageGenUiState()
                // The reset above cleared selectedModel, so when the reload succeeds loadModels
                // finds no current id and falls back to the first model in the list.
                loadModels(forceRefresh = true)
                loadPromptExamples(forceRefresh = true)
            }.launchIn(viewModelScope)
    }

    fun loadModels(forceRefresh: Boolean = false) {
        // Skips the call when models are already held and no refresh is forced; an empty list from
        // the server counts as not loaded, so the next call fetches again.
        if (!forceRefresh && _imageGenUiState.value.models.isNotEmpty()) return
        getAiModelsUseCase(forceRefresh).onEach { result ->
            when (result) {
                is ApiResult.Success -> {
                    _imageGenUiState.update { state ->
                        val data = result.data ?: emptyList()
                        val currentSelectedId = state.selectedModel?.id
                        // Keeps the user's choice if its id is still in the new list, otherwise
                        // takes the first model. An empty list leaves selectedModel null, which
                        // makes generateImage return early.
                        val nextModel = data.find { it.id == currentSelectedId } ?: data.firstOrNull()

                        state.copy(
                            models = data,
                            selectedModel = nextModel
                        )
                    }
                }

                is ApiResult.Error -> {
                    handleError(result.message, result.code)
                }
            }
        }.launchIn(viewModelScope)
    }

    fun loadPromptExamples(forceRefresh: Boolean = false) {
        // Same guard as loadModels: only an empty examples list or a forced refresh triggers a
        // fetch.
        if (!forceRefresh && _imageGenUiState.value.promptExamples.isNotEmpty()) return
        getPromptExamplesUseCase(forceRefresh).onEach { result ->
            when (result) {
                is ApiResult.Success -> _imageGenUiState.update { state ->
                    state.copy(promptExamples = result.data?.image ?: emptyList())
                }
                is ApiResult.Error -> Unit
            }
        }.launchIn(viewModelScope)
    }

    fun onPromptChange(value: String) {
        _imageGenUiState.update { it.copy(prompt = value) }
    }

    fun onModelSelected(model: ImageModel) {
        // A new model clears the chosen aspect ratio
        _imageGenUiState.update { it.copy(selectedModel = model, selectedAspectRatio = null) }
    }

    fun onAspectRatioSelected(ratio: AspectRatio) {
        _imageGenUiState.update { it.copy(selectedAspectRatio = ratio) }
    }

    fun onCopyClicked() {
        clipboardHelper.copyText("copied_text", imageGenUiState.value.prompt)
    }

    fun generateImage() {
        val state = imageGenUiState.value
        // Both a model and an aspect ratio are required; since choosing a model clears the ratio,
        // the user must pick a ratio again after every model change.
        val model = state.selectedModel ?: return
        val aspectRatio = state.selectedAspectRatio ?: return
        // The loading flag blocks a second request while one is in flight. The prompt and choices
        // come from the snapshot taken above, so later edits do not change the request.
        if (state.isLoading) return

        // Set before launching, so any call made before the result arrives stops at the guard;
        // both branches below clear it again.
        _imageGenUiState.update { it.copy(isLoading = true) }

        viewModelScope.launch {
            createImageUseCase(
                model = model.name,
                prompt = state.prompt,
                imageGenerator = model.imageGenerator,
                ratio = aspectRatio.ratio
            ).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        _imageGenUiState.update { it.copy(isLoading = false) }
                        // A success without data or without a request id becomes an empty id, and
                        // the navigation event is still emitted.
                        val requestId = result.data?.requestId ?: ""
                        _imageGenEvent.emit(ImageGenEvent.NavigateToImageGenResult(requestId))
                    }

                    is ApiResult.Error -> {
                        _imageGenUiState.update { it.copy(isLoading = false) }
                        handleError(result.message, result.code)
                    }
                }
            }
        }
    }

    fun checkStatus() {
        // Polls for the result of the request id passed in through the saved state. Each pass
        // takes only the first emission of the status flow. A success with a blank URL waits 5
        // seconds and asks again, while an error ends loading and polling and is shown. The loop
        // runs in viewModelScope, so clearing the ViewModel stops it.
        val requestId = this.requestId ?: return
        viewModelScope.launch {
            // Poll every 5 seconds until the image URL is available or an error occurs
            while (isActive) {
                // Only the first emission is taken, and the status flow is cancelled after it, so
                // each pass of the loop makes a fresh request.
                val result = checkImageStatusUseCase(requestId).first()
                when (result) {
                    is ApiResult.Success -> {
                        val url = result.data?.url
                        // A null or blank URL falls through to the delay. For example, two blank
                        // replies followed by a URL finish after about 10 seconds plus the time of
                        // three calls.
                        if (!url.isNullOrBlank()) {
                            _imageGenResultUiState.update {
                                it.copy(
                                    isLoading = false,
                                    url = url
                                )
                            }
                            // Caches are invalidated first, so the profile read that follows is
                            // not served from them.
                            invalidateMediaCaches()
                            // The credit spent on this image shows once the profile is re-read.
                            getProfile(forceRefresh = true).first()
                            break
                        }
                    }

                    is ApiResult.Error -> {
                        _imageGenResultUiState.update { it.copy(isLoading = false) }
                        handleError(result.message, result.code)
                        // Breaking here skips the delay, so an error ends polling at once; the
                        // loading flag is cleared before the error is handled.
                        break
                    }
                }
                // The delay is also where cancellation of viewModelScope takes effect between
                // requests.
                delay(5_000)
            }
        }
    }

    fun downloadImage(url: String) {
        // Each call starts its own collector, and all of them write to the same downloadState, so
        // with overlapping downloads the latest emission from any of them is what the UI sees.
        viewModelScope.launch {
            downloader(
                url = url,
                fileName = fileNameFor(url),
                fileType = FileType.IMAGE
            ).collect { _downloadState.value = it }
        }
    }
}
