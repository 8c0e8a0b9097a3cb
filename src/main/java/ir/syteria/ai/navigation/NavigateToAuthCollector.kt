/*
 * Navigates to AUTH_GRAPH on every emitted Unit; launchSingleTop keeps repeated emissions from
 * stacking duplicate copies when that destination is already on top.
 */
package ir.syteria.ai.navigation

import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.FlowCollector

internal class NavigateToAuthCollector(
    private val navController: NavHostController
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        navController.navigate(AUTH_GRAPH) {
            launchSingleTop = true
        }
    }
}
