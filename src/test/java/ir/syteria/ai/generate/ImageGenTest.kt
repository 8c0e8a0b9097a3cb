/*
 * Drives the text-to-image generator. Create is enabled only once a model, ratio and non-blank
 * prompt are all set, the prompt copies to the clipboard, and the result's download is enqueued,
 * finished and toasted. Credit and My content are then checked back on Home. The second test stops
 * the backend while the result waits, so a failed status poll ends it. Waits use awaitPolling
 * because the result screen polls with delay(), which only runs as the main looper's clock moves.
 */
package ir.syteria.ai.generate

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import ir.syteria.ai.ToastRecorder
import ir.syteria.ai.appComposeRule
import ir.syteria.ai.BackendRule
import ir.syteria.ai.R
import ir.syteria.ai.awaitText
import ir.syteria.ai.launchApp
import ir.syteria.ai.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ImageGenTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = appComposeRule()
    @get:Rule val toasts = ToastRecorder()

    /**
     * The prompt the Sunset suggestion fills in; the clipboard and My content checks compare
     * against it.
     */
    private val sunset = "A calm orange sunset over the Caspian sea"

    @Test
    fun textToImageIsShownDownloadedAndItsPromptCopied() {
        backend.signUp()
        launchApp().use { app ->
            compose.awaitText(str(R.string.raya_count, "۱۰"))
            // Reading My content now fills DocsRepository's cache with an empty page, so the final
            // check passes only if generation invalidated that cache.
            assertTrue(myContent("image").isEmpty()) // My content's cache now holds the empty list
            compose.onNodeWithText(str(R.string.shortcut_text_to_image)).performClick()

            compose.awaitText("Basic Image")
            compose.awaitText("Sunset")
            compose.tap("Landscape")
            val create = compose.button(str(R.string.create_image))
            compose.textBox().performTextInput("   ")
            // Three spaces count as blank.
            create.assertIsNotEnabled() // a blank prompt
            // Tapping the suggestion replaces the box's text with its prompt, which enables create
            // while a ratio is chosen.
            compose.tap("Sunset")
            create.assertIsEnabled()

            compose.onNodeWithText("Basic Image").performClick()
            compose.onNodeWithText("Pro Image").performClick()
            create.assertIsNotEnabled() // a new model clears the ratio
            // Pro Image costs 5, shown twice.
            compose.onAllNodesWithText(str(R.string.raya_count, "۵")).assertCountEquals(2) // the model's cost: in the field and the cost row
            compose.tap("Classic")
            create.assertIsEnabled()
            compose.promptCopy().performScrollTo().performClick()
            assertEquals(sunset, clipboardText())

            create.performClick()
            // Three icon buttons (back, download, copy or share) mean the result screen is up.
            compose.awaitPolling { compose.iconButtons().fetchSemanticsNodes().size == 3 }
            compose.iconButtons()[1].performClick() // download
            compose.awaitPolling { downloadRequests().isNotEmpty() }
            val request = downloadRequests().single()
            assertTrue(request.url().endsWith("-0.png"))
            // The file goes to the Download directory as file_<digits>.png.
            assertTrue(shadowOf(request).destination.path!!.matches(Regex(".*/Download/file_\\d+\\.png")))
            // Until the request is marked successful, no success toast is expected.
            finishDownloads()
            compose.awaitPolling { str(R.string.download_success) in toasts.texts }

            app.back()
            // Two backs leave the result, then the form, reaching Home.
            app.back()
            // 10 at sign-up less the 5 that Pro Image costs.
            compose.awaitText(str(R.string.raya_count, "۵"))
            assertEquals(listOf(sunset), myContent("image").map { it.prompt })
        }
    }

    @Test
    fun failedStatusCheckEndsTheWaitWithItsError() {
        backend.signUp()
        launchApp().use {
            compose.awaitText(str(R.string.shortcut_text_to_image))
            compose.onNodeWithText(str(R.string.shortcut_text_to_image)).performClick()
            compose.awaitText("Sunset")
            compose.tap("Landscape")
            compose.tap("Sunset")
            compose.button(str(R.string.create_image)).performClick()
            // The loading text is built from the image tab's label as the kind being created.
            compose.awaitFailedStatusCheck(backend, toasts, str(R.string.tab_image))
        }
    }
}
