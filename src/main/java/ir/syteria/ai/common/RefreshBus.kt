/*
 * Broadcasts route strings to current refreshFlow collectors, with no replay for later ones.
 */
package ir.syteria.ai.common

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object RefreshBus {
    private val _refreshFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val refreshFlow = _refreshFlow.asSharedFlow()

    fun send(route: String) {
        // The route is dropped when a slow collector still fills the single buffer slot.
        _refreshFlow.tryEmit(route)
    }
}
