package ir.syteria.ai

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ir.syteria.ai.common.ToastBus
import ir.syteria.ai.domain.repository.AuthRepository
import ir.syteria.ai.domain.util.ApiResult
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.koin.core.context.GlobalContext
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendStub
import java.util.concurrent.TimeUnit

/**
 * Starts the backend stand-in on a free local port and points the app's base URL at it; after the
 * test it closes the app, stops the stand-in and Koin, which RaymonApp starts again for the next test.
 */
class BackendRule(private val tokenTtlSeconds: Long = 0) : ExternalResource() {
    lateinit var backend: BackendStub

    override fun before() {
        backend = BackendStub.start(0, tokenTtlSeconds, true)
        System.setProperty("app.base.url", backend.baseUrl())
    }

    /** Signs a new user up through the app's own AuthRepository, which stores the token and user. */
    fun signUp(mobile: String = "09121234567", password: String = "secret1", name: String = "سارا") {
        val auth = GlobalContext.get().get<AuthRepository>()
        runBlocking {
            assertTrue(auth.register(mobile).first() is ApiResult.Success)
            val code = backend.lastCode(mobile)
            assertTrue(auth.verifyRegisterCode(mobile, code).first() is ApiResult.Success)
            assertTrue(auth.registerPassword(mobile, code, password, name, "sara@mail.example").first() is ApiResult.Success)
        }
    }

    override fun after() {
        // An activity left open keeps Compose busy in the next test of this JVM.
        launched.forEach { runCatching { it.close() } }
        launched.clear()
        backend.stop()
        GlobalContext.stopKoin()
    }
}

/** A string of the app's resources, as the screens show it. */
fun str(id: Int, vararg args: Any): String = ApplicationProvider.getApplicationContext<RaymonApp>().getString(id, *args)

/** Records every toast text the app sends through ToastBus while the test runs. */
class ToastRecorder : ExternalResource() {
    val texts = CopyOnWriteArrayList<String>()
    private var job: Job? = null

    override fun before() {
        job = CoroutineScope(Dispatchers.Unconfined).launch { ToastBus.messages.collect { texts += it.text } }
    }

    override fun after() {
        job?.cancel()
    }
}

/** The Compose rule the app runs under: its effects resume on the main thread, as on a device. */
@OptIn(ExperimentalTestApi::class)
fun appComposeRule(): ComposeTestRule = createEmptyComposeRule(effectContext = Dispatchers.Main)

private var deviceTime = System.nanoTime()

/** Moves the main looper's clock on with real time, as a device's runs, so the app's delay()s elapse. */
fun tickDeviceClock() {
    val now = System.nanoTime()
    ShadowLooper.idleMainLooper(now - deviceTime, TimeUnit.NANOSECONDS)
    deviceTime = now
}

/** Waits, in real time, until [text] is on screen. */
fun ComposeTestRule.awaitText(text: String, timeoutMillis: Long = 15_000) {
    waitUntil(timeoutMillis) { tickDeviceClock(); onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
}

private val launched = mutableListOf<ActivityScenario<MainActivity>>()

/** Starts the app's launcher activity, as Android does after the application; BackendRule closes it. */
fun launchApp(): ActivityScenario<MainActivity> {
    deviceTime = System.nanoTime()
    return ActivityScenario.launch(MainActivity::class.java).also { launched += it }
}
