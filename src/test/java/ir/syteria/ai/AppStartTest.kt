package ir.syteria.ai

import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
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
        backend.signUp()
        launchApp()
        compose.awaitText("خانه")
        compose.onNodeWithText("محتوای من").assertExists()
        compose.onNodeWithText("پروفایل").assertExists()
        compose.awaitText(app.getString(R.string.increase_credit))
    }
}
