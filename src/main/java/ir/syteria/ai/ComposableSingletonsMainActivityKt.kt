package ir.syteria.ai

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.compose.rememberNavController
import ir.syteria.ai.common.RightToLeftLayout
import ir.syteria.ai.navigation.AppNavGraph
import ir.syteria.ai.navigation.BottomNavigationBar
import ir.syteria.ai.ui.component.AppToastHost
import ir.syteria.ai.ui.splash.SplashScreen
import ir.syteria.ai.ui.theme.RaymonAiTheme
import ir.syteria.ai.ui.theme.dark

/**
 * Top-level composable content: the themed UI wrapped in [RightToLeftLayout].
 *
 * The inner content switches from [SplashScreen] to the main Scaffold once
 * the splash screen signals completion.
 */
internal object ComposableSingletonsMainActivityKt {

    /**
     * Saved with rememberSaveable, so the flag survives rotation and process recreation and the
     * splash is not replayed once its timeout has fired.
     */
    @JvmField
    val mainContent: @Composable () -> Unit = {
        val showSplash = rememberSaveable { mutableStateOf(true) }

        Box(
            modifier = Modifier.fillMaxSize(),
        ) {
            // The splash shows while the flag is true; onFinished sets it false, which switches to
            // the Scaffold. Nothing sets it back.
            if (showSplash.value) {
                SplashScreen(
                    onFinished = { showSplash.value = false },
                )
            } else {
                // The NavController is created only in the Scaffold branch, so the nav back stack
                // starts once the splash is gone and is shared by the bottom bar and the graph.
                val navController = rememberNavController()
                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    containerColor = dark,
                    bottomBar = {
                        BottomNavigationBar(navController = navController)
                    },
                ) { contentPadding ->
                    AppNavGraph(
                        navController = navController,
                        padding = contentPadding,
                    )
                }
            }

            // Global toast overlay — rendered above everything.
            AppToastHost(modifier = Modifier.align(Alignment.BottomCenter))
        }
    }

    /**
     * mainContent is passed as the theme's content, so the splash, Scaffold and toast host all
     * read the theme's values.
     */
    @JvmField
    val themedContent: @Composable () -> Unit = {
        RaymonAiTheme(
            content = mainContent,
        )
    }

    /** Themed content wrapped in [RightToLeftLayout]. */
    @JvmField
    val rtlContent: @Composable () -> Unit = {
        RightToLeftLayout(content = themedContent)
    }
}
