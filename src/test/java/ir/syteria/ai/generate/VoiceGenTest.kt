/*
 * Robolectric tests of the text-to-speech generator on an account made by backend.signUp(). The
 * main test picks the second voice and creates audio. It then checks the player's times, a failed
 * download followed by a retry of the same .wav address, and sharing that address. At the end it
 * checks a balance of ۸ and one saved audio item with the typed text and the chosen voice. The
 * second test checks that a failed status check ends the wait with its error on the audio tab.
 */
package ir.syteria.ai.generate

import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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
class VoiceGenTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = appComposeRule()
    @get:Rule val toasts = ToastRecorder()

    private val text = "Hello, this is a test"

    @Test
    fun textToSpeechIsPlayedDownloadedAndShared() {
        backend.signUp()
        launchApp().use { app ->
            compose.awaitText(str(R.string.raya_count, "۱۰"))
            compose.onNodeWithText(str(R.string.shortcut_text_to_voice)).performClick()

            compose.awaitText("Aria") // the first model's first voice
            // The cost ۲ shown for the first model is what takes the balance from ۱۰ down to the ۸
            // checked at the end.
            compose.onNodeWithText(str(R.string.raya_count, "۲")).assertExists()
            compose.onNodeWithText("Aria").performClick()
            // Tapping the current voice opens the choices, and Dara replaces Aria; the last
            // assertion checks that this choice was saved with the item.
            compose.onNodeWithText("Dara").performClick()
            val create = compose.button(str(R.string.create_audio)).assertIsNotEnabled() // no text yet
            compose.textBox().performTextInput(text)
            // The same node interaction is reused, so the button checked as disabled before typing
            // must be the one now enabled.
            create.assertIsEnabled().performClick()

            // the player's duration (1.76 s), known before play, and its position
            compose.awaitPolling { compose.onAllNodesWithText("۰۰:۰۱").fetchSemanticsNodes().size == 1 }
            // The position starts at ۰۰:۰۰. The 1.76 s duration shows as ۰۰:۰۱, so the display
            // drops the fraction rather than rounding, and this text must appear exactly once.
            compose.onNodeWithText("۰۰:۰۰").assertExists()
            compose.iconButtons()[1].performClick() // download
            compose.awaitPolling { downloadRequests().isNotEmpty() }
            val url = downloadRequests().single().url()
            assertTrue(url.endsWith(".wav"))
            // The first download is made to fail so that the error toast, and then a retry from
            // the same button, can be checked.
            failDownloads()
            compose.awaitPolling { str(R.string.download_failed) in toasts.texts }
            compose.iconButtons()[1].performClick() // download again
            // A count of 2 shows that the failed request stays in the list and the retry adds a
            // new one rather than replacing it.
            compose.awaitPolling { downloadRequests().size == 2 }
            assertEquals(url, downloadRequests().last().url())
            finishDownloads()
            compose.awaitPolling { str(R.string.download_success) in toasts.texts }
            compose.iconButtons()[2].performClick() // share
            assertEquals(url, sharedIntent().getStringExtra(Intent.EXTRA_TEXT))

            app.back()
            app.back()
            // ۸ is the starting ۱۰ less the ۲ shown for this model.
            compose.awaitText(str(R.string.raya_count, "۸"))
            val item = myContent("audio").single()
            // Prompt and voice are compared as one pair, so a failure reports both values
            // together.
            assertEquals(text to "Dara", item.prompt to item.voice)
        }
    }

    @Test
    fun failedStatusCheckEndsTheWaitWithItsError() {
        backend.signUp()
        launchApp().use {
            compose.awaitText(str(R.string.shortcut_text_to_voice))
            compose.onNodeWithText(str(R.string.shortcut_text_to_voice)).performClick()
            compose.awaitText("Aria")
            compose.textBox().performTextInput(text)
            compose.button(str(R.string.create_audio)).performClick()
            compose.awaitFailedStatusCheck(backend, toasts, str(R.string.tab_audio))
        }
    }
}
