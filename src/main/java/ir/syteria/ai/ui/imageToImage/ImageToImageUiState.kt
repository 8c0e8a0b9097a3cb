/*
 * Holds the image-to-image screen state as an immutable value that the view model replaces with
 * copies. The derived getters decide how many input slots count and whether adding a URL or
 * generating is allowed.
 */
package ir.syteria.ai.ui.imageToImage

import ir.syteria.ai.domain.model.AspectRatio
import ir.syteria.ai.domain.model.ImageToImageModel

data class ImageToImageUiState(
    val models: List<ImageToImageModel> = emptyList(),
    val selectedModel: ImageToImageModel? = null,
    val selectedRatio: AspectRatio? = null,
    val description: String = "",
    /** اسلات‌های تصویرِ ورودی (پیش‌فرض: دو اسلاتِ خالی). */
    val slots: List<ImageSlot> = listOf(ImageSlot.Empty, ImageSlot.Empty),
    val urlInput: String = "",
    val isUrlSheetOpen: Boolean = false,
    val isCheckingUrl: Boolean = false,
    val isLoading: Boolean = false,
    val requestId: String? = null,
) {
    /** ظرفیت برحسبِ مدلِ انتخاب‌شده (۱ یا ۲). */
    val slotCount: Int get() = (selectedModel?.maxImages ?: 1).coerceIn(1, 2)
    /**
     * Only the first slotCount entries matter, so with two slots and a one-image model, the second
     * slot is ignored by both checks below.
     */
    private val usedSlots: List<ImageSlot> get() = slots.take(slotCount)

    val canAddUrl: Boolean
        get() = urlInput.isNotBlank() && !isCheckingUrl && usedSlots.any { it == ImageSlot.Empty }
    val isReady: Boolean
        get() = selectedModel != null && description.isNotBlank() &&
            usedSlots.any { it != ImageSlot.Empty }
}
