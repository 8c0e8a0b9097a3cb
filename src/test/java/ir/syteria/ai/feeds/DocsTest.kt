/*
 * UI tests of the My content tab, run against a backend filled by generateImages and one audio
 * item made directly. grid matches the scrollable gallery and card matches its clickable children,
 * so counting cards counts the listed items. The grid's item keys show which pages have been
 * loaded. The first test walks the type tabs, paging on scroll, the detail view and download. The
 * second shows that tapping the tab again fetches past the gallery cache.
 */
package ir.syteria.ai.feeds

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.core.app.ApplicationProvider
import ir.syteria.ai.ToastRecorder
import ir.syteria.ai.appComposeRule
import ir.syteria.ai.BackendRule
import ir.syteria.ai.R
import ir.syteria.ai.RaymonApp
import ir.syteria.ai.awaitText
import ir.syteria.ai.domain.usecase.audio.CreateAudioUseCase
import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.launchApp
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DocsTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = appComposeRule()
    @get:Rule val toasts = ToastRecorder()

    private val app = ApplicationProvider.getApplicationContext<RaymonApp>()
    private val grid = hasScrollToIndexAction()
    /**
     * Only clickable children of the scrollable grid count as cards, so tabs and other buttons are
     * not counted.
     */
    private val card = hasClickAction() and hasParent(hasScrollToIndexAction())

    /** Job 11: own items by type tab, the next page once scrolled near the end, detail and download. */
    @Test
    fun myContentListsByTypePagesOnScrollAndDownloads() {
        backend.signUp()
        backend.grantRaya(100)
        val ids = generateImages(21) // one more than a page
        runBlocking {
            // One audio item, made through the use case rather than the UI, so the audio tab has
            // exactly one card.
            val audio = GlobalContext.get().get<CreateAudioUseCase>()(model = "tts-basic", text = "Hello there", voice = "aria").first()
            assertTrue(audio is ApiResult.Success)
        }
        launchApp()
        compose.awaitText(app.getString(R.string.increase_credit))
        compose.tab("محتوای من").performClick()
        // The long timeout allows for the first page, which loads in the background after the tab
        // opens.
        compose.waitUntil(20_000) { compose.onAllNodes(card).fetchSemanticsNodes().isNotEmpty() }

        compose.onNodeWithText("صوت").performClick()
        compose.awaitText(app.getString(R.string.duration_in_second, "۱")) // "Hello there" reads for about a second
        compose.onAllNodes(card).assertCountEquals(1)
        compose.onNodeWithText("ویدیو").performClick()
        // No video was made, so the video tab shows no_content.
        compose.awaitText(app.getString(R.string.no_content))

        compose.onNodeWithText("تصویر").performClick()
        compose.waitUntil(20_000) { compose.onAllNodes(card).fetchSemanticsNodes().isNotEmpty() }
        // Keys are the id followed by "-0"; the first id generated is the oldest, so it sits on
        // page 2.
        val oldest = "${ids.first()}-0"
        assertEquals(-1, compose.onNode(grid).indexForKey(oldest)) // page 2 not asked for yet
        compose.onNode(grid).performScrollToIndex(21) // the last card of page 1
        // The index turns positive only once page 2 has been appended.
        compose.waitUntil(20_000) { compose.onNode(grid).indexForKey(oldest) > 0 }

        compose.onNode(grid).performScrollToIndex(0)
        // Card 0 is the newest image, as the "image 21" check below confirms.
        compose.onAllNodes(card)[0].performClick()
        compose.awaitText(app.getString(R.string.model))
        compose.onNodeWithText("image 21").assertExists() // newest first
        compose.clickDetailDownload()
        // The download is completed by hand at the newest image's file URL, which belongs to the
        // card opened.
        compose.completeDownload(backend.fileUrl("${ids.last()}-0.png"))
        compose.awaitToast(toasts, app.getString(R.string.download_success))
    }

    /** Jobs 11 and 17: an empty My content shows no_content; re-tapping its tab lists an image made since. */
    @Test
    fun retappingMyContentShowsNewGenerations() {
        backend.signUp()
        launchApp()
        compose.awaitText(app.getString(R.string.increase_credit))
        compose.tab("محتوای من").performClick()
        compose.awaitText(app.getString(R.string.no_content))
        compose.onAllNodes(card).assertCountEquals(0)
        generateImages(1, refresh = false) // the app's gallery cache still holds the empty page
        // Tapping the tab again must reload the list instead of showing the cached empty page.
        compose.tab("محتوای من").performClick()
        compose.waitUntil(20_000) { compose.onAllNodes(card).fetchSemanticsNodes().size == 1 }
        compose.onAllNodesWithText(app.getString(R.string.no_content)).assertCountEquals(0)
    }
}
