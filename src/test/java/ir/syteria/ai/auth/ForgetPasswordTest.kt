/*
 * Drives the forgotten-password path from the password sign-in screen: request a code, enter it,
 * set a new password twice, and end signed in. The backend stub supplies the code, AppRecorder
 * counts HTTP answers and ToastRecorder catches the mismatch toast.
 */
package ir.syteria.ai.auth

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextClearance
import ir.syteria.ai.ToastRecorder
import ir.syteria.ai.appComposeRule
import ir.syteria.ai.BackendRule
import ir.syteria.ai.R
import ir.syteria.ai.awaitText
import ir.syteria.ai.feeds.awaitToast
import ir.syteria.ai.domain.repository.AuthRepository
import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.str
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ForgetPasswordTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val recorder = AppRecorder()
    @get:Rule val toasts = ToastRecorder()
    @get:Rule val compose = appComposeRule()

    /** Job 4: code, then a new password typed twice (a mismatch shows password_mismatch); then signed in. */
    @Test
    fun forgottenPasswordIsResetAndUserSignedIn() {
        backend.registeredUser()
        compose.openPasswordSignIn()
        compose.tap(str(R.string.forget_pass))
        compose.awaitText(str(R.string.verify_desc, "09121234567"))
        // Waits for the code request's 200 answer so that lastCode returns the code from this
        // request.
        compose.waitUntil(TIMEOUT) { recorder.answers(200, "auth/forget") == 1 }
        compose.typeCode(backend.backend.lastCode("09121234567"))
        compose.tap(str(R.string.check_code))

        compose.awaitText(str(R.string.enter_new_pass))
        val confirm = hasText(str(R.string.confirm)) and hasClickAction()
        // Confirm stays disabled with both fields empty and with only the first filled; it enables
        // once both hold text, even before they match.
        compose.onNode(confirm).assertIsNotEnabled()
        compose.type(0, "newpass1")
        compose.onNode(confirm).assertIsNotEnabled()
        compose.type(1, "newpass2")
        compose.onNode(confirm).assertIsEnabled()
        compose.tap(str(R.string.confirm))
        compose.awaitToast(toasts, str(R.string.password_mismatch))
        // The mismatch is caught in the app, so no request to the password-reset path may appear
        // in the log.
        assertFalse(recorder.lines().any { it.contains("/api/auth/forget/password") }) // nothing sent

        // Clears the second field first, since typing inserts text into what the field already
        // holds.
        compose.onAllNodes(hasSetTextAction())[1].performTextClearance()
        compose.type(1, "newpass1")
        compose.tap(str(R.string.confirm))

        compose.awaitText("سارا")
        assertTrue(!storedToken().isNullOrBlank())
        val auth = GlobalContext.get().get<AuthRepository>()
        runBlocking {
            // The backend stub must now reject the old password and accept the new one.
            assertTrue(auth.login("09121234567", "secret1").first() is ApiResult.Error)
            assertTrue(auth.login("09121234567", "newpass1").first() is ApiResult.Success)
        }
    }
}
