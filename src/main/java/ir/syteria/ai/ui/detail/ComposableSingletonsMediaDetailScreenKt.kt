/*
 * Holds a shared composable lambda that builds one fixed sample RecentMediaItem and renders it
 * through MediaDetailContent, so the detail layout can be drawn without loaded data.
 */
package ir.syteria.ai.ui.detail

import androidx.compose.runtime.Composable
import ir.syteria.ai.domain.model.RecentMediaItem

/**
 * Singleton composable lambdas used by the media detail screen.
 */
internal object ComposableSingletonsMediaDetailScreenKt {

    /**
     * Each call builds a new item from constant positional arguments plus a named badge, and
     * passes a no-op lambda as the second argument, so any action MediaDetailContent sends through
     * it does nothing.
     */
    internal val contentPreview: @Composable () -> Unit = {
        val previewItem = RecentMediaItem(
            "1",
            "گربه سفید خاکستری بامزه",
            "",
            "",
            "",
            "24 آبان 1404",
            "NANO",
            "fal.ai",
            "",
            "image-image",
            "00:00",
            "",
            badge = "تصویر به تصویر"
        )
        MediaDetailContent(
            previewItem,
            {}
        )
    }
}
