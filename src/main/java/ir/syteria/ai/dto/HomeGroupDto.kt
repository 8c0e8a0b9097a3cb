/*
 * Holds one home-feed entry parsed by Gson, whose single shape carries either banner fields or a
 * model group of gallery items. The caller picks toBanner or toModelGroup, and each reads its own
 * subset of the fields.
 */
package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName
import ir.syteria.ai.domain.model.HomeBanner
import ir.syteria.ai.domain.model.HomeSection

data class HomeGroupDto(
    @SerializedName("type") val type: String?,
    @SerializedName("model") val model: String?,
    @SerializedName("provider") val provider: String?,
    @SerializedName("count") val count: Int?,
    @SerializedName("items") val items: List<GalleryItemDto>?,
    // banner fields
    @SerializedName("id") val id: Int?,
    @SerializedName("url") val url: String?,
    @SerializedName("thumb") val thumb: String?,
    @SerializedName("link") val link: String?,
    @SerializedName("label") val label: String?,
) {
    /**
     * A missing id becomes 0 and missing text becomes an empty string.
     */
    fun toBanner() = HomeBanner(
        id = id ?: 0,
        label = label.orEmpty(),
        thumb = thumb.orEmpty(),
        url = url.orEmpty(),
        link = link.orEmpty(),
    )

    fun toModelGroup(): HomeSection.ModelGroup? {
        val mapped = items?.map { it.toDomain() }.orEmpty()
        // Null or empty items return null, so a group with nothing to show yields no section.
        if (mapped.isEmpty()) return null
        // Label falls back to model, type to "image" and count to the mapped size; for example, no
        // count with 3 items gives 3.
        return HomeSection.ModelGroup(
            model = model.orEmpty(),
            label = label ?: model.orEmpty(),
            provider = provider.orEmpty(),
            type = type ?: "image",
            count = count ?: mapped.size,
            items = mapped,
        )
    }
}
