package ir.syteria.ai.ui.profile

import androidx.compose.runtime.Composable
import ir.syteria.ai.domain.model.UserProfile

/**
 * Singleton‌های composable صفحهٔ پروفایل با دادهٔ نمونه.
 */
@Suppress("ClassName", "ktlint")
internal object ComposableSingletonsProfileScreenKt {
    /**
     * Shows the profile content with the flag false and no user profile.
     */
    internal val `lambda$-226544574`: @Composable () -> Unit = {
        val s = ProfileUiState(false)
        ProfileContent(s, {}, {})
    }

    /**
     * Shows the profile content with the flag true and a sample user whose numeric fields are
     * zero.
     */
    internal val `lambda$-338552813`: @Composable () -> Unit = {
        val s = ProfileUiState(
            true,
            UserProfile("1", "کاربر نمونه", "user@example.com", "09120000000", 0L, 0),
        )
        ProfileContent(s, {}, {})
    }
}
