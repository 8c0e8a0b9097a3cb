/*
 * Builds the bottom navigation bar from a fixed tab list. BottomNavigationBar observes the current
 * back stack entry and shows the bar only while the destination route equals some tab's rootRoute.
 * A tab is marked selected when its graphRoute appears in the destination hierarchy. Tapping an
 * unselected tab switches graphs through navigateToTab, which saves and restores each tab's back
 * stack; tapping the selected tab instead publishes its rootRoute on RefreshBus.
 */
package ir.syteria.ai.navigation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.currentBackStackEntryAsState
import ir.syteria.ai.R
import ir.syteria.ai.common.RefreshBus
import ir.syteria.ai.ui.component.textStyle
import ir.syteria.ai.ui.theme.darkBox
import ir.syteria.ai.ui.theme.gray300
import ir.syteria.ai.ui.theme.secondary300

object NavConstants {

    /**
     * List order is display order; each rootRoute must equal its root screen's route exactly, or
     * the bar hides on that screen.
     */
    val bottomNavItems = listOf(
        BottomNavItem(
            label = "خانه",
            icon = R.drawable.home_ic,
            graphRoute = HOME_GRAPH,
            rootRoute = Screens.Home.route
        ),
        BottomNavItem(
            label = "محتوای من",
            icon = R.drawable.ic_document,
            graphRoute = DOCS_GRAPH,
            rootRoute = Screens.Docs.route
        ),
        BottomNavItem(
            label = "پروفایل",
            icon = R.drawable.ic_profile,
            graphRoute = PROFILE_GRAPH,
            rootRoute = Screens.Profile.route
        )
    )
}

/**
 * Pops back to the start destination, saving the popped entries' state, then restores the target
 * graph's saved stack. Switching Home→Docs→Home therefore returns to where Home was left without
 * growing the back stack.
 */
fun NavController.navigateToTab(graphRoute: String) {
    navigate(graphRoute) {
        // findStartDestination descends through nested graphs to the actual start screen.
        popUpTo(graph.findStartDestination().id) {
            saveState = true
        }
        launchSingleTop = true
        restoreState = true
    }
}

@Composable
fun BottomNavigationBar(navController: NavController) {
    // Reading this state makes every navigation recompose the bar; destination is null before any
    // entry exists.
    val currentDestination = navController.currentBackStackEntryAsState().value?.destination

    // Automatically calculate if the current screen is in the bottom bar list
    val isMainDestination = currentDestination.isBottomBarDestination()

    // The offset lambdas return the bar's full height, so it slides completely off the bottom
    // edge.
    val enterTransition = slideInVertically(initialOffsetY = { it }) + fadeIn()
    val exitTransition = slideOutVertically(targetOffsetY = { it }) + fadeOut()

    AnimatedVisibility(
        visible = isMainDestination,
        enter = enterTransition,
        exit = exitTransition
    ) {
        NavigationBar(containerColor = darkBox) {
            NavConstants.bottomNavItems.forEach { item ->
                val selected = currentDestination?.hierarchy?.any {
                    // hierarchy walks from the destination up through its parent graphs, so a
                    // detail screen inside HOME_GRAPH still selects Home; a null destination
                    // yields false.
                    it.route == item.graphRoute
                } == true

                NavigationBarItem(
                    selected = selected,
                    onClick = {
                        if (!selected) {
                            navController.navigateToTab(item.graphRoute)
                        } else {
                            // Reselect: the tab's root route is announced on RefreshBus instead of
                            // navigating.
                            RefreshBus.send(item.rootRoute)
                        }
                    },
                    icon = {
                        Icon(
                            painter = painterResource(item.icon),
                            contentDescription = item.label
                        )
                    },
                    label = { Text(item.label, style = textStyle()) },
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = secondary300,
                        selectedTextColor = secondary300,
                        indicatorColor = Color.Transparent,
                        unselectedIconColor = gray300,
                        unselectedTextColor = gray300
                    )
                )
            }
        }
    }
}

// Extension to automatically check if NavDestination route matches any bottom nav item
fun NavDestination?.isBottomBarDestination(): Boolean {
    // A null receiver gives a null route, which never equals the non-null rootRoute, so the result
    // is false.
    return NavConstants.bottomNavItems.any { item ->
        item.rootRoute == this?.route
    }
}
