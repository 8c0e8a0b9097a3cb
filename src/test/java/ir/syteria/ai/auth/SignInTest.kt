/*
 * Covers sign-in for a number that is already registered: password success, a wrong password, and
 * the one-time-code route with a resend. Each test registers the user on the backend stub and
 * signs the app out first. It then reads the HTTP log through AppRecorder and toasts through
 * ToastRecorder.
 */
package ir.syteria.ai.auth

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import ir.syteria.ai.ToastRecorder
import ir.syteria.ai.appComposeRule
import ir.syteria.ai.BackendRule
import ir.syteria.ai.R
import ir.syteria.ai.awaitText
import ir.syteria.ai.feeds.awaitToast
import ir.syteria.ai.feeds.awaitIdle
import ir.syteria.ai.generate.awaitPolling
import ir.syteria.ai.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val recorder = AppRecorder()
    @get:Rule val toasts = ToastRecorder()
    @get:Rule val compose = appComposeRule()

    private val signIn = hasText(str(R.string.login)) and hasClickAction()

    /** Job 2: a registered number (409 on register) goes to the password step; signing in returns to Profile. */
    @Test
    fun registeredNumberSignsInWithPassword() {
        backend.registeredUser()
        compose.openPasswordSignIn()
        compose.onNode(signIn).assertIsNotEnabled()
        compose.type(0, "secret1")
        compose.onNode(signIn).assertIsEnabled()
        compose.tap(str(R.string.login))

        compose.awaitText("سارا")
        compose.awaitText("09121234567")
        assertTrue(!storedToken().isNullOrBlank())
        // Exactly one successful login answer, so the tap did not send the request twice.
        assertEquals(1, recorder.answers(200, "auth/login"))
        // Scans every logged line, requests and answers alike, for the password or the stored
        // token.
        assertTrue(recorder.lines().none { "secret1" in it || storedToken()!! in it }) // no password or token in the log
    }

    /** A wrong password shows the server's message as a toast and leaves the user signed out. */
    @Test
    fun wrongPasswordShowsServerMessage() {
        backend.registeredUser()
        compose.openPasswordSignIn()
        compose.type(0, "wrong-pass")
        compose.tap(str(R.string.login))

        compose.awaitToast(toasts, "The mobile number or password is wrong.")
        // The forgot-password link still showing means the app stayed on the password step.
        compose.onNode(hasText(str(R.string.forget_pass)) and hasClickAction()).assertExists()
        assertNull(storedToken())
    }

    /** Job 3: "enter with code" sends a code; after the countdown a resent code signs the user in. */
    @Test
    fun oneTimeCodeFromPasswordStepSignsInAfterResend() {
        backend.registeredUser()
        compose.openPasswordSignIn()
        compose.tap(str(R.string.enter_otp))
        compose.awaitText(str(R.string.verify_desc, "09121234567"))
        // Exactly one code request has succeeded, and the resend option stays hidden while the
        // countdown runs.
        compose.waitUntil(TIMEOUT) { otpSends() == 1 }
        compose.onNode(hasText(str(R.string.resend_code))).assertDoesNotExist()

        // Polls until the countdown ends and the resend text shows.
        compose.awaitPolling(130_000) { compose.onAllNodesWithText(str(R.string.resend_code)).fetchSemanticsNodes().isNotEmpty() }
        compose.tap(str(R.string.resend_code))
        // The resend must make a second code request before typing, so lastCode gives the newer
        // code.
        compose.awaitIdle { otpSends() == 2 }
        compose.typeCode(backend.backend.lastCode("09121234567"))
        compose.tap(str(R.string.check_code))

        compose.awaitText("سارا")
        assertTrue(!storedToken().isNullOrBlank())
        // Checking the code sends no further code request, so the count stays at two.
        assertEquals(2, otpSends())
    }

    /**
     * Counts logged 200 answers on the one-time-code path.
     */
    private fun otpSends() = recorder.answers(200, "auth/otp")
}
