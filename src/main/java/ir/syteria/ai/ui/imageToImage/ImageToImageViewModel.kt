/*
 * Drives the image-to-image screen through a single ImageToImageUiState in a StateFlow, changed
 * only by update with copy. Models load at construction, and the first model and its first ratio
 * are preselected. Slots are filled either from a URL that Coil must load successfully, or from a
 * content Uri copied into the cache directory. generate sends the used slots, split into URL and
 * file lists, and stores the returned request id until onResultOpened clears it.
 */
package ir.syteria.ai.ui.imageToImage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.MimeTypeMap

import androidx.lifecycle.viewModelScope

import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult

import ir.syteria.ai.R
import ir.syteria.ai.common.BaseViewModel
import ir.syteria.ai.domain.model.ImageToImageModel
import ir.syteria.ai.domain.usecase.imageToImage.GenerateImageToImageUseCase
import ir.syteria.ai.domain.usecase.imageToImage.GetImageToImageModelsUseCase
import ir.syteria.ai.domain.usecase.profile.GetProfileUseCase
import ir.syteria.ai.domain.util.ApiResult

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Files with these extensions are copied byte for byte in setUri; any other MIME type is
 * re-encoded as JPEG.
 */
private val SUPPORTED_UPLOAD_EXTENSIONS = setOf("jpg", "jpeg", "png", "webp")

/**
 * Returns a new list with one entry replaced so that state stays immutable.
 */
private fun List<ImageSlot>.withSlot(index: Int, value: ImageSlot): List<ImageSlot> {
    return toMutableList().also { it[index] = value }
}

class ImageToImageViewModel(
    private val getModels: GetImageToImageModelsUseCase,
    private val generateImage: GenerateImageToImageUseCase,
    private val getProfile: GetProfileUseCase,
) : BaseViewModel() {

    internal val _state = MutableStateFlow(ImageToImageUiState())
    val state: StateFlow<ImageToImageUiState> = _state.asStateFlow()

    init {
        loadModels()
    }

    /**
     * Only the first emission is used. A null list on success becomes empty, which leaves
     * selectedModel and selectedRatio null.
     */
    fun loadModels() = viewModelScope.launch {
        when (val result = getModels().first()) {
            is ApiResult.Success -> {
                val models = result.data ?: emptyList()
                val model = models.firstOrNull()
                _state.update {
                    it.copy(models = models, selectedModel = model, selectedRatio = model?.ratios?.firstOrNull())
                }
            }

            is ApiResult.Error -> handleError(result.message, result.code)
        }
    }

    fun selectModel(model: ImageToImageModel) {
        // Switching model resets the ratio to the model's first one and empties every slot at or
        // beyond its maxImages. For example, maxImages 1 turns [File, Url] into [File, Empty].
        _state.update { s ->
            s.copy(
                selectedModel = model,
                selectedRatio = model.ratios.firstOrNull(),
                slots = s.slots.mapIndexed { index, slot ->
                    if (index < model.maxImages) slot else ImageSlot.Empty
                },
            )
        }
    }

    fun selectRatio(ratio: String) {
        _state.update { s ->
            s.copy(selectedRatio = s.selectedModel?.ratios?.first { it.ratio == ratio })
        }
    }

    fun setDescription(value: String) {
        _state.update { it.copy(description = value) }
    }

    fun setUrlInput(value: String) {
        _state.update { it.copy(urlInput = value) }
    }

    fun clearSlot(slot: Int) {
        _state.update { it.copy(slots = it.slots.withSlot(slot, ImageSlot.Empty)) }
    }

    fun openUrlSheet() {
        _state.update { it.copy(isUrlSheetOpen = true) }
    }

    fun dismissUrlSheet() {
        _state.update { it.copy(isUrlSheetOpen = false) }
    }

    fun addUrlImage(context: Context) = viewModelScope.launch {
        val currentState = state.value
        // A blank input, a check already running or no empty used slot ends here with nothing
        // changed.
        if (!currentState.canAddUrl) return@launch

        val imageUrl = currentState.urlInput.trim()
        _state.update { it.copy(isCheckingUrl = true) }
        val imageRequest = ImageRequest.Builder(context)
            .data(imageUrl)
            .build()

        // Coil loads the URL as a reachability check. On failure, only the checking flag is reset,
        // so the input and the sheet stay as they are.
        val result = Coil.imageLoader(context).execute(imageRequest)
        if (result !is SuccessResult) {
            _state.update { it.copy(isCheckingUrl = false) }
            handleError(context.getString(R.string.image_url_not_found), null)
            return@launch
        }

        // The empty slot is looked up again inside update because slots may have changed during
        // the load. If none is left, the URL is dropped but the input is still cleared.
        _state.update { s ->
            val index = s.slots.take(s.slotCount).indexOfFirst { it == ImageSlot.Empty }
            s.copy(
                slots = if (index >= 0) s.slots.withSlot(index, ImageSlot.Url(imageUrl)) else s.slots,
                urlInput = "",
                isUrlSheetOpen = false,
                isCheckingUrl = false,
            )
        }
    }

    /**
     * Runs on Dispatchers.IO because it reads the content stream and writes a cache file named
     * from the current time and the extension, defaulting to jpg.
     */
    fun setUri(context: Context, slot: Int, uri: Uri) = viewModelScope.launch(Dispatchers.IO) {
        val mimeType = context.contentResolver.getType(uri)
        val extension = MimeTypeMap.getSingleton()
            .getExtensionFromMimeType(mimeType)
            ?.lowercase()
            ?.takeIf { it in SUPPORTED_UPLOAD_EXTENSIONS }
        val file = File(context.cacheDir, "i2i_${System.currentTimeMillis()}.${extension ?: "jpg"}")
        context.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { output ->
                // Supported formats are copied as-is; anything else is re-encoded as JPEG
                if (extension != null) input.copyTo(output) else
                    BitmapFactory.decodeStream(input)?.compress(Bitmap.CompressFormat.JPEG, 92, output)
            }
        }
        // A zero-length file results from a null stream, an undecodable image or empty content. It
        // is deleted instead of filling the slot.
        if (file.length() == 0L) {
            file.delete()
            handleError(context.getString(R.string.image_load_failed), null)
            return@launch
        }
        _state.update { it.copy(slots = it.slots.withSlot(slot, ImageSlot.File(file))) }
    }

    fun generate() = viewModelScope.launch {
        val s = state.value
        val model = s.selectedModel ?: return@launch
        // isLoading stops a second call from starting a parallel request, and the request uses the
        // state read at this moment.
        if (s.isLoading || !s.isReady) return@launch
        _state.update { it.copy(isLoading = true) }
        val slots = s.slots.take(s.slotCount)
        when (
            val result = generateImage(
                model = model.name,
                description = s.description,
                ratio = s.selectedRatio?.ratio.orEmpty(),
                imageUrls = slots.filterIsInstance<ImageSlot.Url>().map { it.value },
                imageFiles = slots.filterIsInstance<ImageSlot.File>().map { it.value },
            ).first()
        ) {
            is ApiResult.Success -> {
                // A blank or missing id is stored as null and reported with no message. A real id
                // forces a profile refresh, which waits for its first emission.
                val requestId = result.data?.requestId.orEmpty()
                _state.update { it.copy(isLoading = false, requestId = requestId.ifBlank { null }) }
                if (requestId.isNotBlank()) {
                    getProfile(forceRefresh = true).first()
                } else {
                    handleError(null, null)
                }
            }
            is ApiResult.Error -> {
                _state.update { it.copy(isLoading = false) }
                handleError(result.message, result.code)
            }
        }
    }

    /**
     * Resets requestId to null until the next successful generate.
     */
    fun onResultOpened() {
        _state.update { it.copy(requestId = null) }
    }
}
