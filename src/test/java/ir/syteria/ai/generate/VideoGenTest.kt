/*
 * Robolectric tests of the text-to-video generator, each starting from an account made by
 * backend.signUp() and driving the Compose screens through shared test helpers. The first test
 * picks durations and checks the cost shown for each. It then creates a portrait video and checks
 * that the player, the download and the share all use the same .mp4 address. Finally it checks the
 * balance and the saved content after the generation. The other two tests cover a status check
 * that fails and a request refused for too little credit, after which the app must stay on the
 * generator.
 */
package ir.syteria.ai.generate

import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.assertCountEquals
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class VideoGenTest {
    /**
     * These are JUnit rules, so each test gets fresh instances; the tests read toasts.texts to see
     * the messages the app showed.
     */
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = appComposeRule()
    @get:Rule val toasts = ToastRecorder()

    /**
     * The prompt is kept in one field because the last check of the first test compares the saved
     * item's prompt to it.
     */
    private val prompt = "Slow waves rolling onto a sandy beach"

    @Test
    fun textToVideoIsPlayedDownloadedAndShared() {
        backend.signUp()
        launchApp().use { app ->
            compose.awaitText(str(R.string.raya_count, "۱۰"))
            compose.onNodeWithText(str(R.string.shortcut_text_to_video)).performClick()

            compose.awaitText("Video Lite")
            compose.awaitText("5 seconds")
            compose.tap("10 seconds")
            compose.onNodeWithText(str(R.string.raya_count, "۱۱")).assertExists() // 10 seconds (10) + 720p (1)
            // Switching back to 5 seconds drops the shown cost from ۱۱ to ۷, which shows that the
            // price follows the chosen duration rather than keeping the first one.
            compose.tap("5 seconds")
            compose.onNodeWithText(str(R.string.raya_count, "۷")).assertExists() // 5 seconds (6) + 720p (1)
            compose.onAllNodes(isToggleable()).assertCountEquals(0) // this model has no sound
            compose.tap("Portrait")
            compose.textBox().performTextInput(prompt)
            // assertIsEnabled before the click checks that the button is usable once a prompt has
            // been typed.
            compose.button(str(R.string.create_video)).assertIsEnabled().performClick()

            // The result is taken as ready once a player view exists and three icon buttons show.
            // The code below uses index 1 as download and index 2 as share, so this count guards
            // those indexes.
            compose.awaitPolling { app.playerViews().isNotEmpty() && compose.iconButtons().fetchSemanticsNodes().size == 3 }
            // The player's current media item gives the address that the download and the share
            // must match. Each !! makes the test fail if no item is loaded.
            val url = app.playerViews().first().player!!.currentMediaItem!!.localConfiguration!!.uri.toString()
            assertTrue(url.endsWith(".mp4"))
            compose.iconButtons()[1].performClick() // download
            compose.awaitPolling { downloadRequests().isNotEmpty() }
            // single() also fails if the click queued more than one download request.
            assertEquals(url, downloadRequests().single().url())
            finishDownloads()
            // The success toast is expected only after the queued downloads are finished.
            compose.awaitPolling { str(R.string.download_success) in toasts.texts }
            compose.iconButtons()[2].performClick() // share
            assertEquals(url, sharedIntent().getStringExtra(Intent.EXTRA_TEXT))

            app.back()
            app.back()
            // After going back twice, the balance must read ۳: the starting ۱۰ less the ۷ shown
            // for the 5-second 720p choice.
            compose.awaitText(str(R.string.raya_count, "۳"))
            // Exactly one video item must be listed, and it must carry the prompt typed above.
            assertEquals(listOf(prompt), myContent("video").map { it.prompt })
        }
    }

    @Test
    fun failedStatusCheckEndsTheWaitWithItsError() {
        backend.signUp()
        launchApp().use {
            compose.awaitText(str(R.string.shortcut_text_to_video))
            compose.onNodeWithText(str(R.string.shortcut_text_to_video)).performClick()
            compose.awaitText("5 seconds")
            compose.tap("Portrait")
            compose.textBox().performTextInput(prompt)
            compose.button(str(R.string.create_video)).performClick()
            // Up to here this mirrors the first test. The failure handling is checked by the
            // shared helper, which is given the video tab's label to look for.
            compose.awaitFailedStatusCheck(backend, toasts, str(R.string.tab_video))
        }
    }

    @Test
    fun tooLittleCreditShowsTheServersRefusalAndStays() {
        backend.signUp()
        launchApp().use { app ->
            compose.awaitText(str(R.string.shortcut_text_to_video))
            compose.onNodeWithText(str(R.string.shortcut_text_to_video)).performClick()
            compose.awaitText("Video Lite")
            // Tapping the current model opens the model choices, and the model that offers sound
            // is picked from them.
            compose.onNodeWithText("Video Lite").performClick()
            compose.awaitText("Video with Sound")
            compose.onNodeWithText("Video with Sound").performClick()

            // onNode fails unless exactly one node matches, so the sound switch must be the only
            // toggleable node. It is scrolled into view and must start off.
            val sound = compose.onNode(isToggleable()).performScrollTo().assertIsOff()
            sound.performClick().assertIsOn()
            compose.onNodeWithText(str(R.string.raya_count, "۲۲")).assertExists() // 4 seconds (the model's 18) + 720p (4)
            compose.tap("Square")
            compose.textBox().performTextInput(prompt)
            compose.button(str(R.string.create_video)).performClick()

            // The 22 shown above is more than the 10 held after sign-up, so the whole refusal text
            // must appear as a toast.
            val refusal = "Not enough credit: this needs 22 raya and you have 10. Please buy credit."
            compose.awaitPolling { refusal in toasts.texts }
            compose.button(str(R.string.create_video)).assertIsEnabled() // still on the generator
            // No player and no saved video show that nothing was produced or stored for the
            // refused request.
            assertTrue(app.playerViews().isEmpty())
            assertTrue(myContent("video").isEmpty())
        }
    }
}
