package ir.syteria.ai.generate

import android.app.Application
import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ir.syteria.ai.BackendRule
import ir.syteria.ai.MainActivity
import ir.syteria.ai.R
import ir.syteria.ai.ToastRecorder
import ir.syteria.ai.domain.model.RecentMediaItem
import ir.syteria.ai.domain.repository.DocsRepository
import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.str
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

val appContext: Context get() = ApplicationProvider.getApplicationContext()

/**
 * Waits in real time until [condition] holds, moving the main looper's clock on a second each
 * round so the view models' delay()-paced status polls run.
 */
fun ComposeTestRule.awaitPolling(timeoutMillis: Long = 40_000, condition: () -> Boolean) {
    waitUntil(timeoutMillis) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        condition()
    }
}

/**
 * After a generator's create tap: once its result screen waits (creating [kind]), the stand-in
 * stops, so a status check fails; that ends the wait, and the connection's error shows as a toast.
 */
fun ComposeTestRule.awaitFailedStatusCheck(backend: BackendRule, toasts: ToastRecorder, kind: String) {
    val loading = str(R.string.loading_creating, kind)
    awaitPolling { onAllNodesWithText(loading).fetchSemanticsNodes().isNotEmpty() }
    backend.backend.stop()
    awaitPolling { toasts.texts.any { "127.0.0.1" in it } }
    awaitPolling { onAllNodesWithText(loading).fetchSemanticsNodes().isEmpty() }
}

/** The button (a clickable node) labelled [text]. */
fun ComposeTestRule.button(text: String): SemanticsNodeInteraction = onNode(hasText(text) and hasClickAction())

/** The screen's text box (there is one on each generator screen). */
fun ComposeTestRule.textBox(): SemanticsNodeInteraction = onNode(hasSetTextAction())

/** Clickable icons without a label, in screen order: on a result screen back, download, then copy or share. */
fun ComposeTestRule.iconButtons(): SemanticsNodeInteractionCollection =
    onAllNodes(hasClickAction() and hasContentDescription(""), useUnmergedTree = true)

/** The prompt box's copy action: the second icon (after clear) in a generator's scrolling form. */
fun ComposeTestRule.promptCopy(): SemanticsNodeInteraction =
    onAllNodes(hasClickAction() and hasContentDescription("") and hasAnyAncestor(hasScrollAction()), useUnmergedTree = true)[1]

/** Scrolls the form to the node showing [text] and taps it. */
fun ComposeTestRule.tap(text: String) {
    onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()
}

fun clipboardText(): String? =
    (appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text?.toString()

/** The requests the app handed to DownloadManager, in the order it enqueued them. */
fun downloadRequests(): List<DownloadManager.Request> {
    val queue = ShadowDownloadManager::class.java.getDeclaredField("requestMap").apply { isAccessible = true }.get(null) as Map<*, *>
    return queue.entries.sortedBy { it.key as Long }.map { it.value as DownloadManager.Request }
}

fun DownloadManager.Request.url(): String = shadowOf(this).uri.toString()

/** Marks every download the app asked for as finished, as DownloadManager would. */
fun finishDownloads() = downloadRequests().forEach { shadowOf(it).status = DownloadManager.STATUS_SUCCESSFUL }

fun failDownloads() = downloadRequests().forEach { shadowOf(it).status = DownloadManager.STATUS_FAILED }

/** The first page of My content for [type], as DocsRepository serves it (from its cache when it holds one). */
fun myContent(type: String): List<RecentMediaItem> = runBlocking {
    val page = GlobalContext.get().get<DocsRepository>().getGallery(type, 1).first()
    (page as ApiResult.Success).data!!.items
}

/** The chooser the app last started, unwrapped to the ACTION_SEND it carries. */
fun sharedIntent(): Intent {
    val chooser = shadowOf(appContext as Application).nextStartedActivity
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    @Suppress("DEPRECATION")
    return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.also { assertEquals(Intent.ACTION_SEND, it.action) }
}

/** The PlayerViews on screen (Media3's video player). */
fun ActivityScenario<MainActivity>.playerViews(): List<PlayerView> {
    val found = mutableListOf<PlayerView>()
    fun walk(v: View) {
        if (v is PlayerView) found += v
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    onActivity { walk(it.window.decorView) }
    return found
}

fun ActivityScenario<MainActivity>.back() = onActivity { it.onBackPressedDispatcher.onBackPressed() }
