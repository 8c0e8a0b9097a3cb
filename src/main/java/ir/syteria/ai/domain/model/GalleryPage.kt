/*
 * Holds one page of RecentMediaItem entries with its page number and total page count.
 */
package ir.syteria.ai.domain.model

data class GalleryPage(val items: List<RecentMediaItem>, val page: Int, val totalPages: Int)
