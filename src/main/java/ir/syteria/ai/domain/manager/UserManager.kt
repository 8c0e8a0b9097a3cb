/*
 * Exposes the current user profile as a nullable StateFlow, with operations to set or clear it.
 */
package ir.syteria.ai.domain.manager

import ir.syteria.ai.domain.model.UserProfile
import kotlinx.coroutines.flow.StateFlow

interface UserManager {
    val user: StateFlow<UserProfile?>
    fun setUser(user: UserProfile)
    fun clear()
}
