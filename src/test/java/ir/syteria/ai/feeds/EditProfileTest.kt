/*
 * UI tests of the edit-profile form, opened from the Profile tab. openEditProfile signs up, opens
 * the form and waits for the current-password label. Fields are found by their set-text action, so
 * indexes 2 to 4 are the password fields that follow name and email. canSignIn calls
 * AuthRepository.login directly to check which password the server now accepts, apart from the UI.
 */
package ir.syteria.ai.feeds

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ir.syteria.ai.ToastRecorder
import ir.syteria.ai.appComposeRule
import ir.syteria.ai.BackendRule
import ir.syteria.ai.MainActivity
import ir.syteria.ai.R
import ir.syteria.ai.RaymonApp
import ir.syteria.ai.awaitText
import ir.syteria.ai.domain.repository.AuthRepository
import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.launchApp
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EditProfileTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = appComposeRule()
    @get:Rule val toasts = ToastRecorder()

    private val app = ApplicationProvider.getApplicationContext<RaymonApp>()
    private val field = hasSetTextAction()

    private fun openEditProfile(): ActivityScenario<MainActivity> {
        backend.signUp()
        val scenario = launchApp()
        compose.awaitText(app.getString(R.string.increase_credit))
        compose.tab("پروفایل").performClick()
        compose.awaitText("سارا")
        compose.onNodeWithText(app.getString(R.string.edit_profile)).performClick()
        compose.awaitText(app.getString(R.string.current_password))
        return scenario
    }

    /** Fills the three password fields (current, new, repeat), which follow name and email (the phone is read-only). */
    private fun typePasswords(current: String, new: String, repeat: String) {
        // Each field is scrolled into view first, because the lower fields may be off screen.
        listOf(current, new, repeat).forEachIndexed { i, text ->
            compose.onAllNodes(field)[2 + i].performScrollTo().performTextInput(text)
        }
    }

    /**
     * Uses the number signUp registers; true only when the first result is a Success.
     */
    private fun canSignIn(password: String) = runBlocking {
        GlobalContext.get().get<AuthRepository>().login("09121234567", password).first() is ApiResult.Success
    }

    /** Job 13: new name, email and password are saved; the toast shows and Profile shows the new name. */
    @Test
    fun editProfileSavesNameEmailAndPassword() {
        openEditProfile()
        // performTextReplacement leaves only the new value, where performTextInput would add to
        // the existing text.
        compose.onNode(field and hasText("سارا")).performTextReplacement("نیکا")
        compose.onNode(field and hasText("sara@mail.example")).performTextReplacement("nika@mail.example")
        // The current password is the one signUp set; new and repeat match.
        typePasswords("secret1", "secret22", "secret22")
        compose.onNodeWithText(app.getString(R.string.save)).performClick()
        compose.awaitToast(toasts, app.getString(R.string.profile_updated))
        compose.awaitText(app.getString(R.string.logout)) // back on Profile
        compose.onNodeWithText("نیکا").assertExists()
        // The server accepts the new password, so the change was really sent.
        assertTrue(canSignIn("secret22"))
    }

    /** Mismatched repeat: password_mismatch, nothing sent; a wrong current password: the server's message. */
    @Test
    fun passwordErrorsShowAsToastsAndChangeNothing() {
        openEditProfile()
        compose.onNode(field and hasText("سارا")).performTextReplacement("نیکا")
        // The repeat differs from the new password, so the form refuses before sending anything.
        typePasswords("secret1", "secret22", "secret23")
        compose.onNodeWithText(app.getString(R.string.save)).performClick()
        compose.awaitToast(toasts, app.getString(R.string.password_mismatch))
        // Save is still on screen, so the form did not close.
        compose.onNodeWithText(app.getString(R.string.save)).assertExists() // still editing

        // Index 2 is the current password; index 4, the repeat, is brought in line with the new
        // password at index 3.
        compose.onAllNodes(field)[2].performTextReplacement("wrong-one")
        compose.onAllNodes(field)[4].performTextReplacement("secret22")
        compose.onNodeWithText(app.getString(R.string.save)).performClick()
        // The server's own message is shown as the toast.
        compose.awaitToast(toasts, "The current password is wrong.")
        compose.onNode(field and hasText("نیکا")).assertExists()
        // Save is enabled again after the failed request, so the user can retry.
        compose.onNodeWithText(app.getString(R.string.save)).assertIsEnabled()
        // The old password still signs in, so no password change went through.
        assertTrue(canSignIn("secret1"))
    }

    /** Edits not yet saved stay through a rotation (the recreated form is not refilled from the profile). */
    @Test
    fun unsavedEditsSurviveRecreation() {
        val scenario = openEditProfile()
        compose.onNode(field and hasText("سارا")).performTextReplacement("نیکا")
        // recreate rebuilds the activity the way a configuration change would.
        scenario.recreate()
        compose.awaitText(app.getString(R.string.current_password))
        compose.onNode(field and hasText("نیکا")).assertExists()
    }
}
