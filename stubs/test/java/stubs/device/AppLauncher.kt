// Device stand-in: runs the app the way Android starts it (the manifest's RaymonApp, then MainActivity
// through its lifecycle) under Robolectric, against the backend stand-in on this machine. It is not a
// test: stubs/run-app.sh runs it through surefire, which gives Robolectric its sandbox.
package stubs.device

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeUp
import androidx.test.core.app.ActivityScenario
import ir.syteria.ai.MainActivity
import ir.syteria.ai.ui.web.RaymonInterface
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import java.util.logging.Logger
import kotlinx.coroutines.Dispatchers
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@OptIn(ExperimentalTestApi::class)
class AppLauncher {
    // The app's effects resume on the main thread, as on a device (a 401 from OkHttp's thread navigates).
    @get:Rule val compose = createEmptyComposeRule(effectContext = Dispatchers.Main)

    private val screens = File("target/screens").apply { deleteRecursively(); mkdirs() }
    private var shots = 0
    private lateinit var scenario: ActivityScenario<MainActivity>
    private lateinit var backend: BackendStub
    private var stepsFolder = File(".")
    private val served = mutableSetOf<Long>()

    @Test
    fun run() {
        Logger.getLogger("").level = Level.WARNING
        backend = BackendStub.start(0, System.getProperty("app.tokenTtl", "0").toLong(), true)
        System.setProperty("app.base.url", backend.baseUrl())
        scenario = ActivityScenario.launch(MainActivity::class.java)
        settle(4.0)
        shot("start")
        val steps = System.getProperty("app.steps").orEmpty()
        if (steps.isNotBlank()) {
            stepsFolder = File(steps).absoluteFile.parentFile
            File(steps).readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
                .forEach { step(it) }
        }
        scenario.close()
        backend.stop()
    }

    /**
     * One command a line: tap TEXT | tap X,Y (the screenshot's pixels) | type LABEL: TEXT (no label: the first
     * field) | scroll up/down | back | wait N | shot NAME | pick PATH (answers the app's file request).
     * `{code:MOBILE}` stands for the last code the stand-in sent to MOBILE, as a person reads the SMS;
     * `{backend}` for the stand-in's address (its files are under `{backend}files/`).
     */
    private fun step(command: String) {
        val line = Regex("\\{code:([^}]+)}").replace(command) { backend.lastCode(it.groupValues[1]).orEmpty() }
            .replace("{backend}", backend.baseUrl().removeSuffix("api/"))
        println("> $line")
        val verb = line.substringBefore(' ')
        val rest = line.substringAfter(' ', "").trim()
        when (verb) {
            "tap" -> Regex("(\\d+)\\s*,\\s*(\\d+)").matchEntire(rest)
                ?.let { tapAt(it.groupValues[1].toFloat(), it.groupValues[2].toFloat()) } ?: find(rest).performClick()
            "type" -> {
                // Key by key, as a keyboard types: each key goes to the field that has the focus then.
                var target = field(rest.substringBefore(':').trim())
                for (key in rest.substringAfter(':').trim()) {
                    target.performTextInput(key.toString())
                    compose.waitForIdle()
                    compose.onAllNodes(hasSetTextAction() and isFocused()).fetchSemanticsNodes().firstOrNull()
                        ?.let { focused -> target = compose.onNode(SemanticsMatcher("focused") { it.id == focused.id }) }
                }
            }
            "scroll" -> compose.onAllNodes(hasScrollAction()).onFirst()
                .performTouchInput { if (rest == "up") swipeDown() else swipeUp() }
            "back" -> scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            "pick" -> scenario.onActivity { activity ->
                // As a person choosing that file in the picker the app opened.
                val request = shadowOf(activity).nextStartedActivityForResult ?: error("The app asks for no file")
                val file = File(rest).let { if (it.isAbsolute) it else File(stepsFolder, rest) }.canonicalFile
                require(file.isFile) { "No file $file" }
                shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            }
            "wait" -> settle(rest.toDouble())
            "shot" -> return shot(rest)
            else -> error("Unknown step: $line")
        }
        settle(1.5)
        shot(verb)
    }

    /** The field that shows [label], else the first field below it; no label: the first field on screen. */
    private fun field(label: String): SemanticsNodeInteraction {
        val fields = compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes()
        val field = if (label.isEmpty()) fields.first() else {
            val shown = compose.onAllNodes(hasText(label, substring = true)).fetchSemanticsNodes().first()
            fields.firstOrNull { it.id == shown.id }
                ?: fields.filter { it.boundsInRoot.top >= shown.boundsInRoot.top }.minBy { it.boundsInRoot.top }
        }
        return compose.onNode(SemanticsMatcher("field ${field.id}") { it.id == field.id })
    }

    /** A text on screen, else a content description, exact before partial, what takes a tap first. */
    private fun find(target: String): SemanticsNodeInteraction {
        val shown = listOf(hasText(target), hasContentDescription(target), hasText(target, substring = true),
            hasContentDescription(target, substring = true))
        for (matcher in shown.map { it and hasClickAction() } + shown) {
            val nodes = compose.onAllNodes(matcher)
            if (nodes.fetchSemanticsNodes().isNotEmpty()) return nodes.onFirst()
        }
        error("Nothing on screen shows \"$target\"")
    }

    /**
     * Lets the app run for [seconds] of real time, so network replies land and the screen settles; the
     * main looper's clock keeps pace, so delay()s, toasts and countdowns run as on a device.
     */
    private fun settle(seconds: Double) {
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        var last = System.currentTimeMillis()
        while (last < end) {
            compose.mainClock.advanceTimeBy(100)
            Thread.sleep(50)
            val now = System.currentTimeMillis()
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS)
            last = now
            serveDownloads()
        }
    }

    /** DownloadManager's part: fetches each request the app enqueued to its destination, then marks it done or failed. */
    private fun serveDownloads() {
        val queue = ShadowDownloadManager::class.java.getDeclaredField("requestMap").apply { isAccessible = true }.get(null) as Map<*, *>
        for ((id, enqueued) in queue.entries.toList()) {
            if (!served.add(id as Long)) continue
            val request = shadowOf(enqueued as DownloadManager.Request)
            val file = File(request.destination.path!!)
            try {
                file.parentFile.mkdirs()
                val bytes = URL(request.uri.toString()).readBytes()
                file.writeBytes(bytes)
                request.totalSize = bytes.size.toLong()
                request.bytesSoFar = bytes.size.toLong()
                request.status = DownloadManager.STATUS_SUCCESSFUL
                println("[download ${request.uri} -> $file, ${bytes.size} bytes]")
            } catch (e: Exception) {
                request.status = DownloadManager.STATUS_FAILED
                println("[download ${request.uri} failed: $e]")
            }
        }
    }

    /** The app's windows, bottom first: the activity's, then its dialogs and sheets. */
    private fun windows(): List<View> = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }

    private fun View.onScreen(): IntArray = IntArray(2).also { getLocationOnScreen(it) }

    /** A finger's tap at [x],[y] of the screenshot, on the topmost window there. */
    private fun tapAt(x: Float, y: Float) {
        val window = windows().last { w ->
            val at = w.onScreen()
            x >= at[0] && y >= at[1] && x < at[0] + w.width && y < at[1] + w.height
        }
        val at = window.onScreen()
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x - at[0], y - at[1], 0)
            window.dispatchTouchEvent(event)
            event.recycle()
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) // the finger's press; the app handles each event in turn
        }
    }

    private fun describe(intent: Intent): String {
        @Suppress("DEPRECATION")
        val inner = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        if (intent.action == Intent.ACTION_CHOOSER && inner != null) return "chooser: ${describe(inner)}"
        return listOfNotNull(intent.action, intent.dataString, intent.type, intent.getStringExtra(Intent.EXTRA_TEXT)?.let { "\"$it\"" })
            .joinToString(" ")
    }

    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) + children.flatMap { it.texts() }

    private fun shot(name: String) {
        val file = File(screens, "%02d-%s.png".format(++shots, name.replace(Regex("[^A-Za-z0-9_-]"), "_")))
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // The activity's window, then its dialogs and sheets over it where the screen shows them.
            for (window in windows()) {
                val at = window.onScreen()
                canvas.save()
                canvas.translate(at[0].toFloat(), at[1].toFloat())
                window.draw(canvas)
                canvas.restore()
            }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            generateSequence { shadowOf(activity).nextStartedActivity }.forEach { println("[started ${describe(it)}]") }
        }
        windows().flatMap { webViews(it) }.forEach { web ->
            val bridge = shadowOf(web).getJavascriptInterface(RaymonInterface.NAME) != null
            println("[web ${shadowOf(web).lastLoadedUrl} ${if (bridge) "with" else "without"} the app's bridge]")
        }
        val texts = compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { it.texts() }.filter { it.isNotBlank() }.distinct()
        println("[screen ${file.path}] ${texts.joinToString(" | ")}")
    }
}
