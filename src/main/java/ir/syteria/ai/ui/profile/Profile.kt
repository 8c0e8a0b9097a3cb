/*
 * Pairs a ProfileCons label with Int text and icon values, visible by default.
 */
package ir.syteria.ai.ui.profile

data class Profile(
    val label: ProfileCons,
    val text: Int,
    val icon: Int,
    val isVisible: Boolean = true,
)
