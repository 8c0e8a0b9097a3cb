/*
 * Turns grouped home gallery data into ordered sections, merging each run of consecutive banner
 * groups into one banners section.
 */
package ir.syteria.ai.dto

import com.google.gson.annotations.SerializedName
import ir.syteria.ai.domain.model.HomeBanner
import ir.syteria.ai.domain.model.HomeContent
import ir.syteria.ai.domain.model.HomeSection

private const val TYPE_BANNER = "banner"

/**
 * Home grouped gallery; consecutive banner groups are merged into one section.
 */
data class HomeGalleryDto(
    @SerializedName("user_id") val userId: String?,
    @SerializedName("groups") val groups: List<HomeGroupDto>?,
) {
    fun toDomain(): HomeContent {
        val sections = mutableListOf<HomeSection>()
        // For example, banner, banner, model, banner gives Banners(2), then the model section,
        // then Banners(1).
        val pendingBanners = mutableListOf<HomeBanner>()
        groups.orEmpty().forEach { group ->
            if (group.type == TYPE_BANNER) {
                pendingBanners += group.toBanner()
            } else {
                flushBanners(pendingBanners, sections)
                // A group whose toModelGroup returns null adds no section.
                group.toModelGroup()?.let { sections += it }
            }
        }
        // Flushes any banners left at the end of the list, or trailing banners would be lost.
        flushBanners(pendingBanners, sections)
        return HomeContent(sections)
    }

    private fun flushBanners(
        banners: MutableList<HomeBanner>,
        sections: MutableList<HomeSection>,
    ) {
        if (banners.isEmpty()) return
        // toList copies the buffer, so the clear below leaves this section's banners intact.
        sections += HomeSection.Banners(banners.toList())
        banners.clear()
    }
}
