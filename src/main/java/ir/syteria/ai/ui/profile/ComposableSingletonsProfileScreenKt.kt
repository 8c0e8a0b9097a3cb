/*
 * Provides two preview lambdas for ProfileContent with no-op callbacks. One builds ProfileUiState
 * from false alone; the other passes true with a sample UserProfile whose numeric fields are zero.
 */
package ir.syteria.ai.ui.profile

import androidx.compose.runtime.Composable
import ir.syteria.ai.domain.model.UserProfile

/**
 * Singleton‌های composable صفحهٔ پروفایل با دادهٔ نمونه.
 */
@Suppress("ClassName", "ktlint")
internal object ComposableSingletonsProfileScreenKt {
    internal val guestPreview: @Composable () -> Unit = {
        val state = ProfileUiState(false)
        ProfileContent(state, {}, {})
    }

    internal val loggedInPreview: @Composable () -> Unit = {
        val state = ProfileUiState(
            true,
            UserProfile("1", "کاربر نمونه", "user@example.com", "09120000000", 0L, 0),
        )
        ProfileContent(state, {}, {})
    }
}
