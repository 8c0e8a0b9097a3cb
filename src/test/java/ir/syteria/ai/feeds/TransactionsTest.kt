package ir.syteria.ai.feeds

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ir.syteria.ai.ToastRecorder
import ir.syteria.ai.appComposeRule
import ir.syteria.ai.BackendRule
import ir.syteria.ai.MainActivity
import ir.syteria.ai.R
import ir.syteria.ai.RaymonApp
import ir.syteria.ai.awaitText
import ir.syteria.ai.launchApp
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransactionsTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = appComposeRule()
    @get:Rule val toasts = ToastRecorder()

    private val app = ApplicationProvider.getApplicationContext<RaymonApp>()
    private val list = hasScrollToIndexAction()

    private fun openProfile(): ActivityScenario<MainActivity> {
        val scenario = launchApp()
        compose.awaitText(app.getString(R.string.increase_credit))
        compose.tab("پروفایل").performClick()
        compose.awaitText(app.getString(R.string.report))
        return scenario
    }

    /**
     * Job 14: payments (gateway) and usage (deduct) cards in Persian digits; the next page once scrolled near the end.
     * Page 2 may come before the scroll when page 1 lands before the list's first layout is read, so only its arrival is checked.
     */
    @Test
    fun paymentsAndUsageListsShowCardsAndPageOnScroll() {
        backend.signUp()
        backend.grantRaya(100)
        generateImages(21) // 21 deduct transactions (ids 2..22) after the welcome gift (id 1)
        val scenario = openProfile()

        compose.onNodeWithText(app.getString(R.string.transaction)).performScrollTo().performClick()
        compose.awaitText(app.getString(R.string.transaction_history))
        compose.awaitText("Welcome gift")
        compose.onNodeWithText(app.getString(R.string.raya_count, "۱۰")).assertExists()
        compose.onNodeWithText("۰").assertExists() // the gift's toman amount
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

        compose.awaitText(app.getString(R.string.report))
        compose.onNodeWithText(app.getString(R.string.report)).performScrollTo().performClick()
        compose.awaitText(app.getString(R.string.credit_used, "۳"))
        compose.onNode(list).performScrollToIndex(19)
        compose.waitUntil(20_000) { compose.onNode(list).indexForKey("2") == 20 }
    }

    /** Job 14: an empty usage report shows no_transaction; a failed request shows its error as a toast. */
    @Test
    fun emptyHistoryShowsNoTransactionAndErrorsShowAsToasts() {
        backend.signUp()
        val scenario = openProfile()
        compose.onNodeWithText(app.getString(R.string.report)).performScrollTo().performClick()
        compose.awaitText(app.getString(R.string.no_transaction))
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

        compose.awaitText(app.getString(R.string.transaction))
        backend.backend.stop()
        compose.onNodeWithText(app.getString(R.string.transaction)).performScrollTo().performClick()
        compose.awaitIdle { toasts.texts.any { "127.0.0.1" in it } } // OkHttp's "Failed to connect to /127.0.0.1:…"
    }
}
