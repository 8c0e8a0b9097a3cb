/*
 * Tests buying credit from the plans screen through to a checkout page in a WebView and the
 * JavaScript bridge that page calls. openStarterCheckout signs up, launches and taps through to
 * the Starter plan, then waits until Robolectric's shadow WebView reports the expected URL as
 * loaded. bridgeOf takes the RaymonInterface object registered on that WebView, so a test can call
 * it as the page would. Credit is read through GetCurrentUserUseCase from the Koin graph, and
 * ToastRecorder catches toasts. The signed-out test enters from Profile's plans item and expects
 * the sign-in screen instead of a WebView.
 */
package ir.syteria.ai.credit

import android.webkit.WebView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ir.syteria.ai.ToastRecorder
import ir.syteria.ai.appComposeRule
import ir.syteria.ai.BackendRule
import ir.syteria.ai.MainActivity
import ir.syteria.ai.R
import ir.syteria.ai.RaymonApp
import ir.syteria.ai.awaitText
import ir.syteria.ai.domain.usecase.profile.GetCurrentUserUseCase
import ir.syteria.ai.domain.usecase.profile.GetSessionTokenUseCase
import ir.syteria.ai.feeds.awaitIdle
import ir.syteria.ai.feeds.awaitToast
import ir.syteria.ai.feeds.grantRaya
import ir.syteria.ai.feeds.tab
import ir.syteria.ai.feeds.webView
import ir.syteria.ai.launchApp
import ir.syteria.ai.ui.web.RaymonInterface
import ir.syteria.ai.util.toPersianAmount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PurchaseCreditTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = appComposeRule()
    @get:Rule val toasts = ToastRecorder()

    /**
     * The application context resolves resource strings, so the expected texts match the app's own
     * resources.
     */
    private val app = ApplicationProvider.getApplicationContext<RaymonApp>()
    /**
     * awaitIdle compares this exact string with lastLoadedUrl, so any change to the path or query
     * string makes the wait time out.
     */
    private val starterUrl = "https://pay.assistant.example/plans/plan-starter?platform=1"

    /**
     * Null while no user is signed in; otherwise it is the raya count on the current user, which
     * awaitIdle polls.
     */
    private fun raya() = GlobalContext.get().get<GetCurrentUserUseCase>()().value?.raya

    /** Signed in: Home's credit card -> plans -> the Starter plan -> its checkout page in the web view. */
    private fun openStarterCheckout(): Pair<ActivityScenario<MainActivity>, WebView> {
        backend.signUp()
        val scenario = launchApp()
        compose.awaitText(app.getString(R.string.increase_credit))
        compose.onNodeWithText(app.getString(R.string.increase_credit)).performClick()
        compose.awaitText(app.getString(R.string.raya_count, "۲۰"))
        compose.onNodeWithText(app.getString(R.string.raya_count, "۲۰")).performClick()
        // Checkout loads asynchronously after the click; waiting on lastLoadedUrl ensures the web
        // view exists before webView()!! is read below.
        compose.awaitIdle { scenario.webView()?.let { shadowOf(it).lastLoadedUrl } == starterUrl }
        return scenario to scenario.webView()!!
    }

    /**
     * The cast fails if anything other than a RaymonInterface is registered under
     * RaymonInterface.NAME.
     */
    private fun bridgeOf(webView: WebView) = shadowOf(webView).getJavascriptInterface(RaymonInterface.NAME) as RaymonInterface

    /** Job 15: rate and plans; a paid result toasts and the credit is refreshed. */
    @Test
    fun plansShowRateAndCheckoutReportsResult() {
        backend.signUp()
        val scenario = launchApp()
        compose.awaitText(app.getString(R.string.increase_credit))
        compose.onNodeWithText(app.getString(R.string.increase_credit)).performClick()
        compose.awaitText(app.getString(R.string.raya_count, "۲۰"))
        // The minimum is formatted with toPersianAmount, so 500,000 appears with Persian digits
        // and grouping, as the screen shows it.
        compose.onNodeWithText(app.getString(R.string.min_purchase_amount, 500_000L.toPersianAmount())).assertExists()
        // onNode needs a single match, so the plans screen has exactly one editable node: the
        // amount field.
        compose.onNode(hasSetTextAction()).performTextInput("1000000")
        compose.awaitText(app.getString(R.string.raya_equivalent, "۲۰")) // 1,000,000 rial at 50,000 a raya

        // The 60-raya plan is the Plus plan, so the Plus checkout URL is awaited next.
        compose.onNodeWithText(app.getString(R.string.raya_count, "۶۰")).performClick()
        val plusUrl = "https://pay.assistant.example/plans/plan-plus?platform=1"
        compose.awaitIdle { scenario.webView()?.let { shadowOf(it).lastLoadedUrl } == plusUrl }
        val bridge = bridgeOf(scenario.webView()!!)

        backend.grantRaya(70) // as the gateway would credit a paid purchase
        bridge.onPaymentResult(RaymonInterface.STATUS_PAID, "ref-1")
        // A paid status must produce the payment_succeed toast before the page closes.
        compose.awaitToast(toasts, app.getString(R.string.payment_succeed))
        bridge.close() // the page closes itself; the plans screen reloads the credit
        compose.awaitIdle { scenario.webView() == null }
        compose.awaitText(app.getString(R.string.suggested_plans))
        // Reaching 70 shows the credit was fetched again from the server after close, rather than
        // kept from before the purchase.
        compose.awaitIdle { raya() == 70 }
    }

    /** Job 15: the checkout page gets the token, and its result and close are heard, only while the loaded page is under the app's domain over https. */
    @Test
    fun bridgeServesOnlyTrustedPages() {
        val (scenario, webView) = openStarterCheckout()
        val bridge = bridgeOf(webView)
        // The token is read straight from the session use case, to compare with what the bridge
        // hands the page.
        val token = GlobalContext.get().get<GetSessionTokenUseCase>()()
        assertTrue(token.isNotBlank())
        assertEquals(token, bridge.getToken())
        assertEquals("direct", bridge.getStore())
        // getAppInfo returns JSON text; only its versionCode field is checked here.
        assertTrue(bridge.getAppInfo().contains("\"versionCode\":102"))

        // The shadow keeps the WebViewClient the app set, and calling onPageStarted on it
        // simulates a navigation without loading anything.
        val client = shadowOf(webView).webViewClient
        // Three refused URLs: a different host, a host that merely ends in the same text as the
        // app's domain without a dot boundary, and the right host over plain http.
        for (foreign in listOf("https://evil.example/pay", "https://evilassistant.example/", "http://pay.assistant.example/plans/plan-starter")) {
            // onActivity runs the callback on the main thread, where WebViewClient callbacks
            // normally arrive.
            scenario.onActivity { client.onPageStarted(webView, foreign, null) }
            // While such a page is current, the bridge hands out an empty string instead of the
            // token.
            assertEquals("", bridge.getToken())
            bridge.onPaymentResult(RaymonInterface.STATUS_FAILED, null)
            bridge.close()
            compose.waitForIdle()
            assertTrue(scenario.webView() != null) // ignored: the checkout stays open
        }

        // An https page on the app's bare domain, with a path other than checkout, gets the token
        // again, so the check is by scheme and host, not by path.
        scenario.onActivity { client.onPageStarted(webView, "https://assistant.example/account", null) }
        assertEquals(token, bridge.getToken())
        bridge.close()
        // Now close is heard and the checkout web view goes away.
        compose.awaitIdle { scenario.webView() == null }
    }

    /** Job 15 signed out: Profile's plans item -> a plan -> login_required_to_purchase and the sign-in screen. */
    @Test
    fun signedOutPurchaseAsksToSignIn() {
        // No signUp here, so the app starts as a guest.
        val scenario = launchApp()
        compose.awaitText("خانه")
        compose.tab("پروفایل").performClick()
        compose.awaitText(app.getString(R.string.plans))
        compose.onNodeWithText(app.getString(R.string.plans)).performClick()
        compose.awaitText(app.getString(R.string.raya_count, "۲۰"))
        compose.onNodeWithText(app.getString(R.string.raya_count, "۲۰")).performClick()
        // Choosing a plan while signed out shows this toast instead of loading checkout, and then
        // the sign-in screen opens.
        compose.awaitToast(toasts, app.getString(R.string.login_required_to_purchase))
        compose.awaitText(app.getString(R.string.start_login_desc))
        assertTrue(scenario.webView() == null)
    }
}
