/*
 * Ends a rejected session: onUnauthorized clears stored preferences and the current user first,
 * then signals sessionExpired, so collectors react to already-cleared state.
 */
package ir.syteria.ai.manager

import ir.syteria.ai.domain.manager.SessionManager
import ir.syteria.ai.domain.manager.UserManager
import ir.syteria.ai.local.RSharePref
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class SessionManagerImpl(
    private val prefs: RSharePref,
    private val userManager: UserManager
) : SessionManager {

    /**
     * With no replay, an event sent while nothing collects is lost; the one buffer slot lets
     * tryEmit succeed without suspending.
     */
    private val _sessionExpired = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    override val sessionExpired = _sessionExpired.asSharedFlow()

    override fun onUnauthorized() {
        prefs.clearAll()
        userManager.clear()
        _sessionExpired.tryEmit(Unit) // non-blocking
    }
}
