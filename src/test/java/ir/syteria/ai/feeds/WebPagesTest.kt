/*
 * Covers the profile menu's web pages. Each of three entries must load its fixed URL in an in-app
 * WebView without registering the RaymonInterface JavaScript bridge, and going back must remove
 * that WebView. A second test reports a crashed renderer through the WebViewClient. It expects a
 * new WebView loading the same URL and the crashed one destroyed.
 */
package ir.syteria.ai.feeds

import android.webkit.RenderProcessGoneDetail
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import ir.syteria.ai.appComposeRule
import ir.syteria.ai.BackendRule
import ir.syteria.ai.R
import ir.syteria.ai.RaymonApp
import ir.syteria.ai.awaitText
import ir.syteria.ai.launchApp
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = appComposeRule()

    private val app = ApplicationProvider.getApplicationContext<RaymonApp>()

    /**
     * Launches the app, waits for the home tab label, switches to Profile, and returns the
     * scenario once the about_us entry shows.
     */
    private fun openProfileMenu() = launchApp().also {
        compose.awaitText("خانه")
        compose.tab("پروفایل").performClick()
        compose.awaitText(app.getString(R.string.about_us))
    }

    /** Job 16: about, contact and rules open their pages in the app's web view, without the JS bridge. */
    @Test
    fun profileMenuOpensAboutContactAndRulesPages() {
        val scenario = openProfileMenu()
        val pages = listOf(
            R.string.about_us to "https://site.example/about-us?platform=1",
            R.string.call to "https://site.example/contact-us?platform=1",
            R.string.rules to "https://site.example/privacy-policy?platform=1",
        )
        for ((title, url) in pages) {
            compose.onNodeWithText(app.getString(title)).performScrollTo().performClick()
            // webView() is null until the page is composed, so the let guards the shadow lookup;
            // lastLoadedUrl matches only once loadUrl was called.
            compose.awaitIdle { scenario.webView()?.let { shadowOf(it).lastLoadedUrl } == url }
            compose.onNodeWithText(app.getString(title)).assertExists() // the header
            // A null from the shadow means no interface was added under that name.
            assertNull(shadowOf(scenario.webView()).getJavascriptInterface("RaymonInterface"))
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            // Waiting until no WebView remains keeps the next round's lookup from finding the
            // previous page's view.
            compose.awaitIdle { scenario.webView() == null }
        }
    }

    /** A page whose renderer is gone is shown again in a new web view; the dead one is destroyed. */
    @Test
    fun lostRendererIsReplacedByANewWebView() {
        val scenario = openProfileMenu()
        compose.onNodeWithText(app.getString(R.string.about_us)).performScrollTo().performClick()
        val url = "https://site.example/about-us?platform=1"
        compose.awaitIdle { scenario.webView()?.let { shadowOf(it).lastLoadedUrl } == url }
        val dead = scenario.webView()!!
        scenario.onActivity {
            // The client's callback is invoked directly on the main thread with a detail that
            // reports a crash.
            shadowOf(dead).webViewClient.onRenderProcessGone(dead, object : RenderProcessGoneDetail() {
                override fun didCrash() = true
                override fun rendererPriorityAtExit() = 0
            })
        }
        // The identity check excludes the dead view reloading in place; only a different WebView
        // showing the same URL ends the wait.
        compose.awaitIdle { scenario.webView().let { it != null && it !== dead && shadowOf(it).lastLoadedUrl == url } }
        // Robolectric's shadow records whether destroy() ran on the crashed view.
        assertTrue(shadowOf(dead).wasDestroyCalled())
    }
}
