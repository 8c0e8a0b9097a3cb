/*
 * Runs the home screen end to end against the BackendRule server. An image generated through the
 * app's use case before launch must appear in the home feed and open into its detail screen. There
 * it is downloaded through clickDetailDownload and completeDownload. The toast recorder then shows
 * the success toast was shown exactly once, even after going back home.
 */
package ir.syteria.ai.feeds

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import ir.syteria.ai.ToastRecorder
import ir.syteria.ai.appComposeRule
import ir.syteria.ai.BackendRule
import ir.syteria.ai.R
import ir.syteria.ai.RaymonApp
import ir.syteria.ai.awaitText
import ir.syteria.ai.generate.back
import ir.syteria.ai.launchApp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = appComposeRule()
    @get:Rule val toasts = ToastRecorder()

    private val app = ApplicationProvider.getApplicationContext<RaymonApp>()

    /** Job 6: credit, shortcuts, banners and the user's model group; an item opens its detail and downloads, toasted once. */
    @Test
    fun homeShowsFeedOpensDetailAndDownloads() {
        backend.signUp()
        // The image exists before launch, so the first Home load already lists it; its request id
        // names the served file as <id>-0.png.
        val (jobId) = generateImages(1) { "a red fox" }
        val scenario = launchApp()
        // The credit shown once the profile has loaded, after one basic image was generated.
        compose.awaitText(app.getString(R.string.raya_count, "۷"))
        compose.onNodeWithText(app.getString(R.string.shortcut_text_to_image)).assertExists()
        // The pager is found by its PageLeft action and may appear after the first frame, so the
        // next line polls until the node can be fetched.
        val banners = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.PageLeft)) // the banner pager
        compose.waitUntil(20_000) { runCatching { banners.fetchSemanticsNode() }.isSuccess }
        // The pager reports its pages as collection columns, so a count of 3 means three banners.
        assertEquals(3, banners.fetchSemanticsNode().config[SemanticsProperties.CollectionInfo].columnCount)
        // The feed is the node that both scrolls to an index and has a vertical scroll range,
        // which marks it as the lazy list.
        val feed = compose.onNode(hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
        compose.scrollUntilShown(feed, hasText("a red fox"))
        compose.onNodeWithText("Basic Image").assertExists()

        // The card is the clickable node beside the prompt text, so the prompt label itself need
        // not be clickable.
        compose.onNode(hasClickAction() and hasAnySibling(hasText("a red fox"))).performClick()
        compose.awaitText(app.getString(R.string.model))
        compose.onNodeWithText("a red fox").assertExists()
        compose.onNodeWithText("Basic Image").assertExists()
        compose.clickDetailDownload()
        compose.completeDownload(backend.fileUrl("$jobId-0.png"))
        compose.awaitToast(toasts, app.getString(R.string.download_success))
        scenario.back()
        compose.awaitText(app.getString(R.string.shortcut_text_to_image))
        // Idling after going back lets any repeated download report raise a second toast before
        // the count is checked.
        compose.waitForIdle()
        assertEquals(1, toasts.texts.count { it == app.getString(R.string.download_success) })
    }
}
