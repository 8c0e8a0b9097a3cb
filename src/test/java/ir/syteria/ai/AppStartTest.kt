/*
 * Launches the whole app under Robolectric against the backend stub and checks the first screen
 * and that toasts hide.
 */
package ir.syteria.ai

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import ir.syteria.ai.common.showSuccessToast
import ir.syteria.ai.generate.awaitPolling
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = appComposeRule()

    @Test
    fun startShowsHomeWithBottomBarAndCredit() {
        val app = ApplicationProvider.getApplicationContext<RaymonApp>()
        // Signs up before launching, so the app starts signed in as the credit check expects.
        backend.signUp()
        launchApp()
        compose.awaitText("خانه")
        compose.onNodeWithText("محتوای من").assertExists()
        compose.onNodeWithText("پروفایل").assertExists()
        compose.awaitText(app.getString(R.string.increase_credit))
    }

    /** A toast hides after its time, also when the same text was shown just before. */
    @Test
    fun aRepeatedToastHidesAgain() {
        launchApp()
        compose.awaitText("خانه")
        // In the second round the same text is shown right after the first one hid, and it must
        // still hide after its time.
        repeat(2) {
            showSuccessToast("saved")
            compose.awaitText("saved")
            // Passes only once no node shows the text, meaning the toast has gone.
            compose.awaitPolling(20_000) { compose.onAllNodesWithText("saved").fetchSemanticsNodes().isEmpty() }
        }
    }
}
