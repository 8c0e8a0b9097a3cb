/*
 * Maps a parsed gallery page into the domain page, mapping each item and defaulting the fields the
 * JSON left out.
 */
package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName
import ir.syteria.ai.domain.model.GalleryPage

/**
 * One page of gallery items.
 */
data class GalleryPageDto(
    @SerializedName("type") val type: String?,
    @SerializedName("items") val items: List<GalleryItemDto>?,
    @SerializedName("page") val page: Int?,
    @SerializedName("limit") val limit: Int?,
    @SerializedName("total") val total: Int?,
    @SerializedName("total_pages") val totalPages: Int?,
) {
    /**
     * A missing page or totalPages becomes 1, while type, limit and total are dropped.
     */
    fun toDomain(): GalleryPage =
        GalleryPage(
            items = items.orEmpty().map { it.toDomain() },
            page = page ?: 1,
            totalPages = totalPages ?: 1,
        )
}
