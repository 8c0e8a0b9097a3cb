/*
 * Holds a preview lambda that renders EditProfileContent with sample name, email and phone text,
 * further sample strings, a false flag and no-op callbacks, so the screen can be drawn without a
 * view model.
 */
package ir.syteria.ai.ui.profile

import androidx.compose.runtime.Composable

/**
 * Singleton‌های composable صفحهٔ ویرایشِ پروفایل (EditProfileScreen) با دادهٔ نمونه.
 */
@Suppress("ClassName", "ktlint")
internal object ComposableSingletonsEditProfileScreenKt {
    internal val editProfilePreview: @Composable () -> Unit = {
        EditProfileContent(
            "کاربر نمونه",
            "user@mail.example",
            "09120000000",
            "12345678",
            "",
            "",
            false,
            {},
            {},
            {},
            {},
            {},
            {},
            {},
        )
    }
}
