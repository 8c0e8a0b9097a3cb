/*
 * Renders one card for a recent media item. The item's generatorType string is mapped to a
 * DocsType. That type picks the card body (a waveform or a cached thumbnail), the bottom-left
 * icon, and whether a duration badge appears. DocsCardPlaceholder draws an empty box with the same
 * height, clip and background. The preview shows the audio path.
 */
package ir.syteria.ai.ui.docs

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import ir.syteria.ai.R
import ir.syteria.ai.common.CircleIcon
import ir.syteria.ai.domain.model.RecentMediaItem
import ir.syteria.ai.ui.component.CenterText
import ir.syteria.ai.ui.component.RCachedImage
import ir.syteria.ai.ui.component.VoiceWaveform
import ir.syteria.ai.ui.theme.promptBox
import ir.syteria.ai.ui.theme.roundBox
import ir.syteria.ai.ui.theme.roundedCornerShape12
import ir.syteria.ai.ui.theme.white
import ir.syteria.ai.util.toPersianDigits

/**
 * Only "video" and "audio" are matched exactly, so any other or unknown string falls back to
 * IMAGE; these strings match the apiType values in DocsTab.
 */
fun String.toDocsType(): DocsType = when (this) {
    "video" -> DocsType.VIDEO
    "audio" -> DocsType.VOICE
    else -> DocsType.IMAGE
}

@Composable
fun DocsCard(
    modifier: Modifier = Modifier,
    item: RecentMediaItem,
    onClick: () -> Unit = {}
) {
    val type = item.generatorType.toDocsType()
    // DocsCardPlaceholder also hard-codes 208.dp, so changing one height without the other makes
    // the placeholder and the card differ in size.
    val cardHeight = 208.dp
    // Card height in pixels, used to size the cached thumbnail
    val cardHeightPx = with(LocalDensity.current) { cardHeight.roundToPx() }
    Box(
        modifier = modifier
            .height(cardHeight)
            .clip(roundedCornerShape12)
            .background(promptBox)
            .clickable { onClick() },
    ) {
        // Voice items draw a waveform in place of an image, so their thumb is never loaded.
        if (type == DocsType.VOICE) {
            VoiceWaveform(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 8.dp)
                    .width(130.dp),
            )
        } else {
            RCachedImage(
                item.thumb,
                Modifier.fillMaxSize(),
                cardHeightPx
            )
        }
        CircleIcon(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(8.dp),
            resId = when (type) {
                // The when is exhaustive over DocsType, so adding an enum value fails to compile
                // until it gets an icon here.
                DocsType.IMAGE -> R.drawable.ic_gallery
                DocsType.VIDEO -> R.drawable.ic_video_play
                DocsType.VOICE -> R.drawable.ic_voice
            },
            size = 36.dp
        )

        // Video and voice cards show a badge with the duration string converted by toPersianDigits
        // and put into a format resource; image cards show none.
        if (type != DocsType.IMAGE) {
            CenterText(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(8.dp)
                    .roundBox(white(0.2f))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                text = stringResource(R.string.duration_in_second, item.duration.toPersianDigits())
            )
        }
    }
}

@Composable
fun DocsCardPlaceholder(
    modifier: Modifier = Modifier,
    ) {
    // Has no content and no click handler.
    Box(
        modifier = modifier
            .height(208.dp)
            .clip(roundedCornerShape12)
            .background(promptBox)
    )
}

@Preview
@Composable
fun DocsCardPreview() {
    // Uses generatorType "audio", so the preview shows the waveform and the duration badge.
    DocsCard(
        item = RecentMediaItem(
            id = "1",
            prompt = "test",
            outputUrl = "",
            thumb = "",
            status = "",
            formatDate = "",
            model = "NANO",
            provider = "fal.ai",
            ratio = "",
            generatorType = "audio",
            duration = "00:12",
            voice = "Rachel"
        )
    )
}
