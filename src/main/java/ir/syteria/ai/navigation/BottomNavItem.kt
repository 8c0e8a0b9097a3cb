/*
 * One bottom bar tab: graphRoute decides selection through the destination hierarchy, while
 * rootRoute decides bar visibility and the reselect refresh.
 */
package ir.syteria.ai.navigation

import androidx.annotation.DrawableRes

data class BottomNavItem(
    val label: String,
    @field:DrawableRes val icon: Int,
    val graphRoute: String, // nested graph route
    val rootRoute: String   // actual screen inside that graph, to check reselect
)
