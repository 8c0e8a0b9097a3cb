/*
 * Checks that tapping the bottom tab already shown fetches fresh data rather than serving cached
 * data. After launch, a new image and a new profile name are written to the server behind the
 * app's caches. Each must appear only once its tab is tapped.
 */
package ir.syteria.ai.feeds

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import ir.syteria.ai.appComposeRule
import ir.syteria.ai.BackendRule
import ir.syteria.ai.R
import ir.syteria.ai.RaymonApp
import ir.syteria.ai.awaitText
import ir.syteria.ai.dto.request.UpdateProfileRequest
import ir.syteria.ai.launchApp
import ir.syteria.ai.remote.ApiService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TabRefreshTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = appComposeRule()

    private val app = ApplicationProvider.getApplicationContext<RaymonApp>()

    /** Job 17: tapping the selected tab reloads Home and Profile past their caches. */
    @Test
    fun tappingCurrentTabReloadsHomeAndProfile() {
        backend.signUp()
        launchApp()
        compose.awaitText(app.getString(R.string.increase_credit))
        // New content and a new name on the server; the app's caches still hold the old ones.
        generateImages(1, refresh = false) { "a blue whale" }
        runBlocking {
            val api = GlobalContext.get().get<ApiService>()
            // The name is changed through the app's own ApiService from Koin, and isSuccessful
            // asserts the HTTP call succeeded.
            assertTrue(api.updateMe(UpdateProfileRequest("نیکا", "sara@mail.example", "", "", "")).isSuccessful)
        }

        val feed = compose.onNode(hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
        // Home is the tab already shown, so this tap is the reselection under test.
        compose.tab("خانه").performClick()
        compose.scrollUntilShown(feed, hasText("a blue whale"))

        compose.tab("پروفایل").performClick()
        // The first tap only switches to Profile, which still shows the cached name.
        compose.awaitText("سارا")
        compose.tab("پروفایل").performClick()
        // The second tap reselects Profile, which must reload and show the new name.
        compose.awaitText("نیکا", 20_000)
    }
}
