/*
 * Immutable home screen state whose defaults describe an empty, not-loading screen with nothing
 * selected.
 */
package ir.syteria.ai.ui.home

import ir.syteria.ai.domain.model.HomeSection
import ir.syteria.ai.domain.model.RecentMediaItem

data class HomeUiState(
    val sections: List<HomeSection> = emptyList(),
    val isLoading: Boolean = false,
    val selectedItem: RecentMediaItem? = null,
    val raya:Int? = null,
)
