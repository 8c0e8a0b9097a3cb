/*
 * Declares a shared flow of session-expiry events plus a callback for reporting unauthorized
 * responses.
 */
package ir.syteria.ai.domain.manager

import kotlinx.coroutines.flow.SharedFlow

interface SessionManager {
    val sessionExpired: SharedFlow<Unit>
    fun onUnauthorized()
}
