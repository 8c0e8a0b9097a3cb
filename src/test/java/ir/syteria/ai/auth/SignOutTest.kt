/*
 * Drives the whole app under Robolectric and Compose against the backend from BackendRule, with
 * AppRecorder counting answered requests. A signed-up user opens Profile and signs out through the
 * confirmation sheet. The test then checks the guest view, the stored token, UserManager's user
 * and the number of logout calls the server answered.
 */
package ir.syteria.ai.auth

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import ir.syteria.ai.appComposeRule
import ir.syteria.ai.BackendRule
import ir.syteria.ai.R
import ir.syteria.ai.awaitText
import ir.syteria.ai.domain.manager.UserManager
import ir.syteria.ai.launchApp
import ir.syteria.ai.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignOutTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = appComposeRule()
    @get:Rule val recorder = AppRecorder()

    /** Job 12: Profile shows the user; sign out through the confirmation sheet ends the server's session and brings the guest view back. */
    @Test
    fun profileShownThenSignOutShowsGuestView() {
        // signUp leaves a stored token and user, so the app launches signed in and Profile shows
        // the user rather than the guest view.
        backend.signUp()
        openProfileAndSignOut()
    }

    private fun openProfileAndSignOut() {
        launchApp()
        compose.tap("پروفایل")
        compose.awaitText("سارا")
        compose.awaitText("09121234567")
        // Logout only opens the confirmation sheet; the exit tap on that sheet is what signs out,
        // so both taps are needed.
        compose.tap(str(R.string.logout))
        compose.tap(str(R.string.exit))

        compose.awaitText(str(R.string.dear_user))
        compose.awaitNode(hasText(str(R.string.login_register)) and hasClickAction())
        compose.onNode(hasText("سارا")).assertDoesNotExist()
        // Sign-out must clear both the persisted token and the user held by UserManager, not just
        // change the screen.
        assertNull(storedToken())
        assertNull(GlobalContext.get().get<UserManager>().user.value)
        // Exactly one logout request answered with 200, so the server's session was ended once.
        assertEquals(1, recorder.answers(200, "auth/logout"))
    }
}
