/*
 * Walks new-user registration from the guest profile in three steps: phone, one-time code, then
 * name, email and password. Inputs are typed in Persian digits, while the HTTP log, raised to body
 * level, must show only Latin digits. The other tests cover a rejected number and a failed code
 * resend.
 */
package ir.syteria.ai.auth

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTextClearance
import ir.syteria.ai.ToastRecorder
import ir.syteria.ai.appComposeRule
import ir.syteria.ai.BackendRule
import ir.syteria.ai.R
import ir.syteria.ai.awaitText
import ir.syteria.ai.feeds.awaitToast
import ir.syteria.ai.generate.awaitPolling
import ir.syteria.ai.str
import okhttp3.logging.HttpLoggingInterceptor
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val recorder = AppRecorder()
    @get:Rule val toasts = ToastRecorder()
    @get:Rule val compose = appComposeRule()

    /** Job 1, typed with Persian digits: blank steps keep their buttons off; the server sees Latin digits. */
    @Test
    fun registerFromGuestProfileSignsInAndShowsNameAndPhone() {
        // Body level puts the JSON request bodies into the log lines checked at the end.
        GlobalContext.get().get<HttpLoggingInterceptor>().level = HttpLoggingInterceptor.Level.BODY // to read the digits sent
        compose.openAuthFromProfile()
        // With the phone field empty, the submit button is present but disabled.
        compose.onNode(hasText(str(R.string.login_register)) and hasClickAction()).assertIsNotEnabled()
        compose.submitPhone("۰۹۱۲۱۲۳۴۵۶۷")

        val check = hasText(str(R.string.check_code)) and hasClickAction()
        compose.awaitNode(check)
        compose.onNode(check).assertIsNotEnabled()
        // The screen echoes the number in Latin digits, showing the app converted it before use.
        compose.awaitText(str(R.string.verify_desc, "09121234567")) // the number arrives in Latin digits
        val code = backend.backend.lastCode("09121234567")
        // Maps each Latin digit to the Persian digit at the same offset from '۰', so '5' becomes
        // '۵'.
        compose.typeCode(code.map { '۰' + (it - '0') }.joinToString(""))
        compose.tap(str(R.string.check_code))

        compose.awaitText(str(R.string.register_desc))
        val register = hasText(str(R.string.register)) and hasClickAction()
        compose.onNode(register).assertIsNotEnabled()
        compose.type(0, "سارا")
        compose.type(1, "sara@mail.example")
        compose.type(2, "secret1")
        compose.onNode(register).assertIsEnabled()
        compose.tap(str(R.string.register))

        compose.awaitText("سارا")
        compose.awaitText("09121234567")
        compose.onNode(hasText(str(R.string.edit_profile)) and hasClickAction()).assertExists()
        assertTrue(!storedToken().isNullOrBlank())
        // Request bodies are the logged lines that start with a brace; the failure message prints
        // them if the check fails.
        val bodies = recorder.lines().filter { it.startsWith("{") }
        assertTrue(bodies.toString(), bodies.any { it.contains("\"mobile\":\"09121234567\"") && it.contains("\"code\":\"$code\"") })
        // No body may hold the Persian zero or nine, and the typed number contains both.
        assertTrue(bodies.none { it.contains('۰') || it.contains('۹') })
    }

    /** A number the server rejects shows its message as a toast; clearing the field disables the button again. */
    @Test
    fun rejectedNumberShowsServerMessageAndBlankKeepsButtonOff() {
        compose.openAuthFromProfile()
        // The stub rejects this short number, and its message must reach a toast.
        compose.submitPhone("0912")
        compose.awaitToast(toasts, "The mobile number is not valid.")

        compose.onAllNodes(hasSetTextAction())[0].performTextClearance()
        compose.onNode(hasText(str(R.string.login_register)) and hasClickAction()).assertIsNotEnabled()
    }

    /** A resent code that can't be sent (the server is unreachable) shows why. */
    @Test
    fun failedResendShowsItsError() {
        compose.openAuthFromProfile()
        compose.submitPhone("09121234567")
        compose.awaitText(str(R.string.verify_desc, "09121234567"))
        compose.awaitPolling(130_000) { compose.onAllNodesWithText(str(R.string.resend_code)).fetchSemanticsNodes().isNotEmpty() }
        // Stops the stub once the resend button appears, so the resend call cannot connect.
        backend.backend.stop()
        compose.tap(str(R.string.resend_code))
        // The toast text must contain the local host address, so the network error's own message
        // is what gets shown.
        compose.awaitPolling { toasts.texts.any { "127.0.0.1" in it } }
    }
}
