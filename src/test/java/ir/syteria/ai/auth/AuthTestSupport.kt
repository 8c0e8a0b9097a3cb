package ir.syteria.ai.auth

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import ir.syteria.ai.BackendRule
import ir.syteria.ai.R
import ir.syteria.ai.domain.manager.UserManager
import ir.syteria.ai.local.RSharePref
import ir.syteria.ai.launchApp
import ir.syteria.ai.str
import ir.syteria.ai.tickDeviceClock
import java.util.Collections
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import org.junit.rules.ExternalResource
import org.koin.core.context.GlobalContext

const val TIMEOUT = 20_000L

fun ComposeTestRule.awaitNode(matcher: SemanticsMatcher) =
    waitUntil(TIMEOUT) { tickDeviceClock(); onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

/** Waits for the clickable node showing [text] and taps it. */
fun ComposeTestRule.tap(text: String) {
    val button = hasText(text) and hasClickAction()
    awaitNode(button)
    onNode(button).apply { runCatching { performScrollTo() } }.performClick()
}

/** Types [text] into the [index]th editable field on screen. */
fun ComposeTestRule.type(index: Int, text: String) {
    waitUntil(TIMEOUT) { onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size > index }
    onAllNodes(hasSetTextAction())[index].performTextInput(text)
}

/** Types a one-time code, one digit per box. */
fun ComposeTestRule.typeCode(code: String) {
    waitUntil(TIMEOUT) { onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size == 6 }
    code.forEachIndexed { i, c -> onAllNodes(hasSetTextAction())[i].performTextInput(c.toString()) }
}

/** Starts the app and opens the phone step from the guest profile's login entry. */
fun ComposeTestRule.openAuthFromProfile() {
    launchApp()
    tap("پروفایل")
    tap(str(R.string.login_register))
    awaitNode(hasSetTextAction())
}

/** Types [mobile] on the phone step and sends it. */
fun ComposeTestRule.submitPhone(mobile: String) {
    type(0, mobile)
    tap(str(R.string.login_register))
}

fun storedToken(): String? = GlobalContext.get().get<RSharePref>().token

/** Registers [mobile] with [password] on the stand-in, leaving the app signed out. */
fun BackendRule.registeredUser(mobile: String = "09121234567", password: String = "secret1") {
    signUp(mobile, password)
    GlobalContext.get().get<RSharePref>().clearAll()
    GlobalContext.get().get<UserManager>().clear()
}

/** From the guest profile, enters a registered number, which leads to the password sign-in. */
fun ComposeTestRule.openPasswordSignIn(mobile: String = "09121234567") {
    openAuthFromProfile()
    submitPhone(mobile)
    awaitNode(hasText(str(R.string.forget_pass)) and hasClickAction())
}

/** Records the HTTP lines (requests and answers) the app logs while the test runs. */
class AppRecorder : ExternalResource() {
    private val wire: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private val logger = Logger.getLogger("okhttp3.OkHttpClient")
    private val handler = object : Handler() {
        override fun publish(record: LogRecord) { wire += record.message.orEmpty() }
        override fun flush() {}
        override fun close() {}
    }

    override fun before() {
        logger.addHandler(handler)
    }

    override fun after() {
        logger.removeHandler(handler)
    }

    /** A snapshot of the logged HTTP lines. */
    fun lines(): List<String> = synchronized(wire) { wire.toList() }

    /** How many answers with [status] to [path] the app has logged. */
    fun answers(status: Int, path: String) = lines().count { it.startsWith("<-- $status") && it.contains("/api/$path (") }
}
