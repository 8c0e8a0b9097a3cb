/*
 * Holds login, loading and updating flags and a nullable UserProfile, all false or null by
 * default.
 */
package ir.syteria.ai.ui.profile

import ir.syteria.ai.domain.model.UserProfile

data class ProfileUiState(
    val isLoggedIn: Boolean = false,
    val profile: UserProfile? = null,
    val isLoading: Boolean = false,
    val isUpdating: Boolean = false,
)
