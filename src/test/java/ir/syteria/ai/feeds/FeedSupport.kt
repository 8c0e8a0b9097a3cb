package ir.syteria.ai.feeds

import android.app.DownloadManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import ir.syteria.ai.BackendRule
import ir.syteria.ai.MainActivity
import ir.syteria.ai.ToastRecorder
import ir.syteria.ai.domain.usecase.InvalidateMediaCachesUseCase
import ir.syteria.ai.domain.usecase.image.CreateImageUseCase
import ir.syteria.ai.domain.usecase.profile.GetProfileUseCase
import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.generate.downloadRequests
import ir.syteria.ai.generate.url
import ir.syteria.ai.tickDeviceClock
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

/**
 * Waits, in real time, until [condition] holds, letting the main looper run queued work between
 * checks (waitUntil alone only advances the Compose clock when the condition reads no UI).
 */
fun ComposeTestRule.awaitIdle(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
    waitUntil(timeoutMillis) { tickDeviceClock(); waitForIdle(); condition() }
}

/** Waits, in real time, until a toast with [text] was shown. */
fun ComposeTestRule.awaitToast(toasts: ToastRecorder, text: String, timeoutMillis: Long = 20_000) {
    awaitIdle(timeoutMillis) { text in toasts.texts }
}

/** Sets the raya of the stand-in's account [mobile], as a purchase would (the stand-in sells none). */
fun BackendRule.grantRaya(raya: Int, mobile: String = "09121234567") {
    val lock = BackendStub::class.java.getDeclaredField("lock").apply { isAccessible = true }.get(backend)
    synchronized(lock) {
        val users = BackendStub::class.java.getDeclaredField("users").apply { isAccessible = true }.get(backend) as Map<*, *>
        val user = users[mobile]!!
        user.javaClass.getDeclaredField("raya").apply { isAccessible = true }.setInt(user, raya)
    }
}

/**
 * Generates [count] basic images through the app's own use case; returns their request ids, oldest
 * first. With [refresh], as the generator screens do after a result, the media caches are dropped
 * and the profile (credit) reloaded.
 */
fun generateImages(count: Int, refresh: Boolean = true, prompt: (Int) -> String = { "image $it" }): List<String> {
    val koin = GlobalContext.get()
    val create = koin.get<CreateImageUseCase>()
    return runBlocking {
        val ids = (1..count).map { i ->
            val result = create(model = "img-basic", prompt = prompt(i), imageGenerator = "v1", ratio = "1:1").first()
            (result as ApiResult.Success).data!!.requestId
        }
        if (refresh) {
            koin.get<InvalidateMediaCachesUseCase>()()
            koin.get<GetProfileUseCase>()(true).first()
        }
        ids
    }
}

/** The WebView the current screen shows, or null. */
fun ActivityScenario<MainActivity>.webView(): WebView? {
    var found: WebView? = null
    onActivity { found = findWebView(it.window.decorView) }
    return found
}

private fun findWebView(view: View): WebView? = when (view) {
    is WebView -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
    else -> null
}

/** The bottom-bar tab labelled [label]. */
fun ComposeTestRule.tab(label: String): SemanticsNodeInteraction =
    onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))

/** The index a lazy list or grid gives the item with [key], or -1 while that item is not loaded. */
fun SemanticsNodeInteraction.indexForKey(key: Any): Int = fetchSemanticsNode().config[SemanticsProperties.IndexForKey](key)

/** Clicks the download action of MediaDetailScreen: the middle of its three action icons (copy, download, share). */
fun ComposeTestRule.clickDetailDownload() {
    val icons = onAllNodes(hasClickAction() and hasContentDescription("")).fetchSemanticsNodes()
    val row = icons.groupBy { it.boundsInRoot.top }.values.first { it.size == 3 }.sortedBy { it.boundsInRoot.left }
    onNode(SemanticsMatcher("download icon") { it.id == row[1].id }).performScrollTo().performClick()
}

/** Waits until a download was enqueued, checks its URL, then lets the DownloadManager report it done. */
fun ComposeTestRule.completeDownload(expectedUrl: String) {
    awaitIdle { downloadRequests().size == 1 }
    val request = downloadRequests().single()
    assertEquals(expectedUrl, request.url())
    shadowOf(request).status = DownloadManager.STATUS_SUCCESSFUL
}

/** The URL the stand-in serves a generated file under. */
fun BackendRule.fileUrl(name: String) = backend.baseUrl().removeSuffix("api/") + "files/" + name

/** Scrolls the lazy list [list] until an item holding a node that matches [matcher] is shown. */
fun ComposeTestRule.scrollUntilShown(list: SemanticsNodeInteraction, matcher: SemanticsMatcher) {
    var last: Throwable? = null
    try {
        waitUntil(20_000) { runCatching { list.performScrollToNode(matcher) }.onFailure { last = it }.isSuccess }
    } catch (e: ComposeTimeoutException) {
        throw AssertionError("not shown: ${matcher.description}", last)
    }
}

