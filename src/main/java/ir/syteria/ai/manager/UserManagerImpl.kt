/*
 * Holds the signed-in user profile: writes go to preferences and then into a StateFlow that starts
 * from prefs.user, so observers always see the latest saved value.
 */
package ir.syteria.ai.manager

import ir.syteria.ai.domain.manager.UserManager
import ir.syteria.ai.domain.model.UserProfile
import ir.syteria.ai.local.RSharePref
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class UserManagerImpl(
    private val prefs: RSharePref
) : UserManager {

    private val _user =
        MutableStateFlow(prefs.user)

    override val user = _user.asStateFlow()

    override fun setUser(user: UserProfile) {
        prefs.saveUser(user)
        _user.value = user
    }

    override fun clear() {
        prefs.clearUser()
        // Null marks no user; StateFlow skips equal values, so a repeated clear notifies nobody.
        _user.value = null
    }
}
