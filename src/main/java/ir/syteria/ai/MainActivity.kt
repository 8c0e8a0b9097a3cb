package ir.syteria.ai

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import ir.syteria.ai.billing.StoreBilling
import ir.syteria.ai.ui.theme.dark
import org.koin.android.ext.android.getKoin

/**
 * Entry point. Connects the store billing client (if one is registered in
 * Koin), draws edge-to-edge with a dark status bar and hosts the Compose UI.
 */
class MainActivity : ComponentActivity() {

    /**
     * getOrNull leaves this null when no StoreBilling is bound in Koin, so connect and disconnect
     * are skipped. The lookup is lazy, after startKoin in RaymonApp.onCreate.
     */
    private val storeBilling: StoreBilling? by lazy { getKoin().getOrNull<StoreBilling>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Connects on every onCreate, including recreation; it pairs with disconnect in onDestroy.
        storeBilling?.connect()

        enableEdgeToEdge()
        // With decor fitting off, the UI draws under the system bars, so inset padding must come
        // from the Scaffold's contentPadding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = dark.toArgb()
        val controller = WindowInsetsControllerCompat(
            window,
            window.decorView,
        )
        // Light status-bar icons on the dark background.
        controller.isAppearanceLightStatusBars = false

        setContent(content = ComposableSingletonsMainActivityKt.rtlContent)
    }

    override fun onDestroy() {
        // Disconnect runs before super.onDestroy, while the activity is still alive.
        storeBilling?.disconnect()
        super.onDestroy()
    }
}
