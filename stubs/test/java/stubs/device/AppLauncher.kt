// Device stand-in: runs the app the way Android starts it (the manifest's RaymonApp, then MainActivity
// through its lifecycle) under Robolectric, against the backend stand-in on this machine. It is not a
// test: stubs/run-app.sh runs it through surefire, which gives Robolectric its sandbox.
package stubs.device

import android.graphics.Bitmap
import android.graphics.Canvas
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
import java.io.File
import java.util.logging.Level
import java.util.logging.Logger
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class AppLauncher {
    @get:Rule val compose = createEmptyComposeRule()

    private val screens = File("target/screens").apply { deleteRecursively(); mkdirs() }
    private var shots = 0
    private lateinit var scenario: ActivityScenario<MainActivity>
    private lateinit var backend: BackendStub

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
            File(steps).readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
                .forEach { step(it) }
        }
        scenario.close()
        backend.stop()
    }

    /**
     * One command a line: tap TEXT | type LABEL: TEXT (no label: the first field) | scroll up/down | back |
     * wait N | shot NAME.
     * `{code:MOBILE}` stands for the last code the stand-in sent to MOBILE, as a person reads the SMS.
     */
    private fun step(command: String) {
        val line = Regex("\\{code:([^}]+)}").replace(command) { backend.lastCode(it.groupValues[1]).orEmpty() }
        println("> $line")
        val verb = line.substringBefore(' ')
        val rest = line.substringAfter(' ', "").trim()
        when (verb) {
            "tap" -> find(rest).performClick()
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

    /** Lets the app run for [seconds] of real time, so network replies land and the screen settles. */
    private fun settle(seconds: Double) {
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        while (System.currentTimeMillis() < end) {
            compose.mainClock.advanceTimeBy(100)
            Thread.sleep(50)
        }
    }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) + children.flatMap { it.texts() }

    private fun shot(name: String) {
        val file = File(screens, "%02d-%s.png".format(++shots, name.replace(Regex("[^A-Za-z0-9_-]"), "_")))
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val texts = compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { it.texts() }.filter { it.isNotBlank() }.distinct()
        println("[screen ${file.path}] ${texts.joinToString(" | ")}")
    }
}
