/*
 * Checks that when the backend stub has expired the token, the next authorised request sends the
 * user to sign-in and clears the stored token. It also checks that a password sign-in restores the
 * tabbed home screen.
 */
package ir.syteria.ai.auth

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import ir.syteria.ai.appComposeRule
import ir.syteria.ai.BackendRule
import ir.syteria.ai.R
import ir.syteria.ai.awaitText
import ir.syteria.ai.launchApp
import ir.syteria.ai.str
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = appComposeRule()

    /** Job 5: an expired token on the next authed call leads to sign-in; signing in lands on a tab with the bottom bar. */
    @Test
    fun expiredSessionLeadsToSignInAndBack() {
        backend.signUp()
        launchApp()
        compose.awaitText(str(R.string.increase_credit))
        // Expires the token only after home has loaded, so the request made by opening the next
        // tab is the one that fails.
        backend.backend.expireTokens()
        compose.tap("محتوای من")

        compose.awaitNode(hasText(str(R.string.login_register)) and hasClickAction())
        // While the sign-in screen shows, no clickable home tab is on screen.
        compose.onNode(hasText("خانه") and hasClickAction()).assertDoesNotExist()
        assertNull(storedToken())

        compose.submitPhone("09121234567")
        compose.awaitNode(hasText(str(R.string.forget_pass)) and hasClickAction())
        compose.type(0, "secret1")
        compose.tap(str(R.string.login))

        compose.awaitNode(hasText("خانه") and hasClickAction())
        compose.awaitText(str(R.string.increase_credit))
        compose.onNode(hasText("پروفایل") and hasClickAction()).assertExists()
        assertTrue(!storedToken().isNullOrBlank())
    }
}
