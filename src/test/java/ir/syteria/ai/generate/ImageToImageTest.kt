/*
 * Exercises the image-to-image generator, whose default model needs two source images and a
 * description before create is enabled. One test fills the first slot through the system picker,
 * answered with a Robolectric activity result, and the second by a link to the backend's files
 * path. It then creates, downloads and checks credit and My content. The other test gives a link
 * the server lacks and expects the not-found toast, with the sheet still open and both slots
 * empty.
 */
package ir.syteria.ai.generate

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ImageToImageTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = appComposeRule()
    @get:Rule val toasts = ToastRecorder()

    /** The empty upload slots: clickable boxes holding only the "+" icon (a filled slot's close button sits inside its slot). */
    private fun emptySlots() = compose.onAllNodes(
        hasClickAction() and hasAnyChild(hasContentDescription("")) and !hasAnyChild(hasText("", substring = true)) and
            !hasAnyAncestor(hasClickAction()),
        useUnmergedTree = true,
    )

    /**
     * Waits for the sign-up credit of 10 before tapping the shortcut, and for the Quick Edit text
     * before any step reads the form.
     */
    private fun openImageToImage() {
        compose.awaitText(str(R.string.raya_count, "۱۰"))
        compose.onNodeWithText(str(R.string.shortcut_image_to_image)).performClick()
        compose.awaitText("Quick Edit")
    }

    /** Adds an image by its link through the URL sheet. */
    private fun addByUrl(url: String) {
        compose.onNodeWithText(str(R.string.add_image_by_url)).performClick()
        // The URL field is found as the text input beside the hint text, since the form's prompt
        // box also accepts text.
        compose.onNode(hasSetTextAction() and hasAnySibling(hasText(str(R.string.image_url_hint)))).performTextInput(url)
        compose.button(str(R.string.receive_image)).performClick()
    }

    @Test
    fun imagePickedFromTheDeviceAndOneByLinkMakeANewImage() {
        backend.signUp()
        launchApp().use { app ->
            openImageToImage()
            // This model costs 4, shown twice.
            compose.onAllNodesWithText(str(R.string.raya_count, "۴")).assertCountEquals(2) // the model's cost: in the list and the cost row
            val create = compose.button(str(R.string.create_image)).assertIsNotEnabled()
            // Two empty slots, each a clickable box holding only the plus icon.
            emptySlots().assertCountEquals(2) // this model takes two images

            // A real 8 by 8 RGB PNG is written with the JVM's ImageIO, so the app has a decodable
            // file to read.
            val picked = File(appContext.filesDir, "picked.png").also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }
            emptySlots()[0].performClick()
            app.onActivity { activity ->
                val request = shadowOf(activity).nextStartedActivityForResult
                assertEquals(Intent.ACTION_GET_CONTENT to "image/*", request.intent.action to request.intent.type)
                shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
            }
            // One slot left empty means the picked image was accepted.
            compose.awaitPolling { emptySlots().fetchSemanticsNodes().size == 1 }
            // The picked image is copied into the cache directory under an i2i_ prefix, and that
            // copy must not be empty.
            assertTrue(appContext.cacheDir.listFiles()!!.any { it.name.startsWith("i2i_") && it.length() > 0 })

            // Turns the base URL's api/ path into files/banner-1.png, a file the server serves.
            addByUrl(backend.backend.baseUrl().replace("/api/", "/files/banner-1.png"))
            // No empty slot left means the linked image loaded too.
            compose.awaitPolling { emptySlots().fetchSemanticsNodes().isEmpty() }
            // Both images are in, but create stays disabled until a description is typed.
            create.assertIsNotEnabled() // no description yet
            compose.textBox().performTextInput("Make the sky purple")
            create.assertIsEnabled().performClick()

            compose.awaitPolling { compose.iconButtons().fetchSemanticsNodes().size == 3 }
            compose.iconButtons()[1].performClick() // download
            compose.awaitPolling { downloadRequests().isNotEmpty() }
            // The request points at the first output file, named <id>-0.png.
            assertTrue(downloadRequests().single().url().endsWith("-0.png"))
            app.back()
            app.back()
            // 10 at sign-up less the 4 this model costs.
            compose.awaitText(str(R.string.raya_count, "۶"))
            // My content lists only the new image, with the description as its prompt.
            assertEquals(listOf("Make the sky purple"), myContent("image").map { it.prompt })
        }
    }

    @Test
    fun aLinkThatDoesNotLoadShowsImageUrlNotFound() {
        backend.signUp()
        launchApp().use {
            openImageToImage()
            // missing.png is not served, so loading the link fails.
            addByUrl(backend.backend.baseUrl().replace("/api/", "/files/missing.png"))
            compose.awaitPolling { str(R.string.image_url_not_found) in toasts.texts }
            // The receive button is still there and enabled, so the sheet did not close.
            compose.button(str(R.string.receive_image)).assertIsEnabled() // the sheet stays open for another link
            // Both slots are still empty after the failed link.
            emptySlots().assertCountEquals(2)
        }
    }
}
