/*
 * Sealed, so a when over HomeSection must cover Banners and ModelGroup, or add else, to be
 * exhaustive.
 */
package ir.syteria.ai.domain.model

sealed interface HomeSection {
    data class Banners(val banners: List<HomeBanner>) : HomeSection

    data class ModelGroup(
        val model: String,
        val label: String,
        val provider: String,
        val type: String,
        val count: Int,
        val items: List<RecentMediaItem>
    ) : HomeSection
}
