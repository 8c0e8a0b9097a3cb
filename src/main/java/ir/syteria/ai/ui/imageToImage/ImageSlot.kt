/*
 * Image slot state: empty, holding a local file, or holding a url string.
 */
package ir.syteria.ai.ui.imageToImage

sealed interface ImageSlot {
    data object Empty : ImageSlot
    data class File(val value: java.io.File) : ImageSlot
    data class Url(val value: String) : ImageSlot
}
