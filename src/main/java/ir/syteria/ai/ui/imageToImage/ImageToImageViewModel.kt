package ir.syteria.ai.ui.imageToImage

private val SUPPORTED_UPLOAD_EXTENSIONS = setOf("jpg", "jpeg", "png", "webp")

/**
 * Returns a changed copy, leaving the source list untouched; an index outside the list throws.
 */
private fun List<ImageSlot>.withSlot(index: Int, value: ImageSlot): List<ImageSlot> {
    return toMutableList().also { it[index] = value }
}
