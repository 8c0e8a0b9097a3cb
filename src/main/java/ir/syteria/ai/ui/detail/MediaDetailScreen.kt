/*
 * Shows the detail page for one recent media item: a scaffold with a back button, then either an
 * empty state when there is no item or a scrolling column with a media preview, an info card and
 * an action row. The caller owns downloads. It passes in onDownload, feeds the resulting
 * downloadState back, and is told through onDownloadShown once the result toast has appeared. The
 * preview picks a video player, an audio player or a tappable image from the item's generatorType,
 * and the image opens a full-screen dialog. Copy and share are handled here through the clipboard
 * and an Android send chooser.
 */
package ir.syteria.ai.ui.detail

import android.content.Intent
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import ir.syteria.ai.R
import ir.syteria.ai.common.DrawableIcon
import ir.syteria.ai.common.RightToLeftLayout
import ir.syteria.ai.common.RoundedIcon
import ir.syteria.ai.common.showErrorToast
import ir.syteria.ai.common.showSuccessToast
import ir.syteria.ai.domain.model.RecentMediaItem
import ir.syteria.ai.domain.model.download.DownloadState
import ir.syteria.ai.ui.component.CenterText
import ir.syteria.ai.ui.component.RAudioPlayer
import ir.syteria.ai.ui.component.RCachedImage
import ir.syteria.ai.ui.component.REmptyState
import ir.syteria.ai.ui.component.RVideoPlayer
import ir.syteria.ai.ui.component.RightText
import ir.syteria.ai.ui.component.BackCircleButton
import ir.syteria.ai.ui.theme.AppType
import ir.syteria.ai.ui.theme.dark
import ir.syteria.ai.ui.theme.gray200
import ir.syteria.ai.ui.theme.primary100
import ir.syteria.ai.ui.theme.roundBorderDarkBox
import ir.syteria.ai.ui.theme.roundedCornerShape12
import ir.syteria.ai.ui.theme.roundedCornerShape18
import ir.syteria.ai.util.ClipboardHelper

/**
 * Caps the prompt box height in MediaInfoCard at this many label line heights; longer prompts
 * scroll inside the box instead of stretching the card.
 */
private const val PROMPT_MAX_LINES = 8

/**
 * Entry composable for the page. The Idle default and no-op callbacks let a caller without
 * download support use it with just an item and onBack.
 */
@Composable
fun MediaDetailScreen(
    item: RecentMediaItem?,
    onBack: () -> Unit,
    downloadState: DownloadState = DownloadState.Idle,
    onDownload: () -> Unit = {},
    onDownloadShown: () -> Unit = {},
) {
    val context = LocalContext.current

    // Keyed on the state value, so a toast shows once each time the state changes to Success or
    // Error; onDownloadShown then resets the shared state so no other screen shows it again.
    LaunchedEffect(downloadState) {
        // The else branch returns early, so onDownloadShown runs only after a Success or Error
        // toast; Idle and any other state are left as they are.
        when (downloadState) {
            is DownloadState.Success -> showSuccessToast(context.getString(R.string.download_success))
            is DownloadState.Error   -> showErrorToast(context.getString(R.string.download_failed))
            else -> return@LaunchedEffect
        }
        onDownloadShown()
    }

    Scaffold(
        containerColor = dark,
        topBar = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp)
                    .padding(horizontal = 32.dp),
                contentAlignment = Alignment.CenterStart
            ) { BackCircleButton(onBack) }
        }
    ) { padding ->
        if (item == null) {
            // The scaffold padding keeps the empty state below the 64dp top bar.
            REmptyState(
                modifier = Modifier.padding(padding),
                iconRes = R.drawable.ic_document,
                message = stringResource(R.string.no_content),
            )
        } else {
            MediaDetailContent(item = item, onDownload = onDownload, modifier = Modifier.fillMaxSize().padding(padding))
        }
    }
}

/**
 * Builds the copy and share handlers from the local context and the item; onDownload is passed
 * through unchanged.
 */
@Composable
internal fun MediaDetailContent(
    item: RecentMediaItem,
    onDownload: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current

    // verticalScroll comes before padding, so the 16dp padding sits inside the scrolled content
    // and scrolls with it.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.Start
    ) {
        MediaPreview(item)

        MediaInfoCard(item)

        // The copy toast and the chooser title are hard-coded strings, unlike the other texts on
        // this page, which come from string resources.
        MediaActionRow(
            onCopy = {
                ClipboardHelper(context).copyText("prompt", item.prompt)
                showSuccessToast("پرامپت کپی شد")
            },
            onDownload = onDownload,
            onShare = {
                context.startActivity(
                    Intent.createChooser(
                        Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            // Only the output URL is shared as plain text, not the media file
                            // itself; createChooser shows the app picker on every share.
                            putExtra(Intent.EXTRA_TEXT, item.outputUrl)
                        },
                        "اشتراک\u200cگذاری"
                    )
                )
            }
        )
    }
}

// ── preview ───────────────────────────────────────────────────────────────────

@Composable
private fun MediaPreview(item: RecentMediaItem) {
    // Shared frame for video and image: full width, 300dp high and clipped to rounded corners. The
    // audio player does not use it and takes only the full width.
    val mediaModifier = Modifier
        .fillMaxWidth()
        .height(300.dp)
        .clip(roundedCornerShape12)

    // Exact string match: any generatorType other than "video" or "audio", including a blank or
    // unknown one, falls into the image branch.
    when (item.generatorType) {
        "video" -> Box(modifier = mediaModifier, contentAlignment = Alignment.Center) {
            RVideoPlayer(
                url = item.outputUrl,
                modifier = Modifier.fillMaxSize()
            )
        }

        "audio" -> RAudioPlayer(
            url = item.outputUrl,
            modifier = Modifier.fillMaxWidth()
        )

        else -> {
            // The flag lives only in the image branch and starts false on each new entry into that
            // branch.
            val showFullscreen = remember { mutableStateOf(false) }
            Box(
                modifier = mediaModifier
                    .clickable(enabled = item.outputUrl.isNotBlank()) { showFullscreen.value = true },
                contentAlignment = Alignment.TopStart
            ) {
                RCachedImage(
                    url = item.outputUrl,
                    modifier = Modifier.fillMaxSize()
                )
            }
            if (showFullscreen.value) {
                FullscreenImageDialog(
                    imageUrl = item.outputUrl,
                    onDismiss = { showFullscreen.value = false }
                )
            }
        }
    }
}

@Composable
private fun FullscreenImageDialog(imageUrl: String, onDismiss: () -> Unit) {
    // Turning off the platform default width removes the dialog's width cap so it can reach the
    // screen edges.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        )
    ) {
        val view = LocalView.current
        // The safe cast yields null when the view's parent is not a DialogWindowProvider; the
        // window layout is then left unchanged.
        val dialogWindow = (view.parent as? DialogWindowProvider)?.window
        DisposableEffect(dialogWindow) {
            // MATCH_PARENT on both axes makes the dialog window cover the full screen height as
            // well as the width.
            dialogWindow?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            FullscreenImageDialogDisposable()
        }
        // A click with no indication lets a tap anywhere on the black backdrop, image included,
        // close the dialog without a ripple.
        val interactionSource = remember { MutableInteractionSource() }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .clickable(interactionSource = interactionSource, indication = null, onClick = onDismiss),
            contentAlignment = Alignment.Center
        ) {
            // ContentScale.Fit keeps the whole image visible, letterboxed on the black background.
            RCachedImage(
                url = imageUrl,
                modifier = Modifier.fillMaxSize(),
                scale = ContentScale.Fit
            )
            // Aligned to TopStart, so in a right-to-left layout the close icon sits at the top
            // right; tapping it also closes the dialog.
            DrawableIcon(
                resId = R.drawable.ic_close,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(16.dp)
                    .size(24.dp)
                    .clickable(onClick = onDismiss),
                tint = Color.White
            )
        }
    }
}

// ── info card ─────────────────────────────────────────────────────────────────

@Composable
private fun MediaInfoCard(item: RecentMediaItem) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .roundBorderDarkBox()
            .padding(horizontal = 24.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A blank badge shows nothing in its slot.
            if (item.badge.isNotBlank()) {
                CenterText(
                    modifier = Modifier
                        .background(primary100(0.2f), roundedCornerShape18)
                        .padding(horizontal = 18.dp, vertical = 8.dp),
                    text = item.badge,
                    color = primary100
                )
            } else {
                // The zero-size spacer keeps two children in the row, so SpaceBetween still pushes
                // the date to the far edge. A lone child would sit at the start.
                Spacer(modifier = Modifier.size(0.dp))
            }
            CenterText(text = item.formatDate)
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            CenterText(text = stringResource(R.string.prompt))
        }

        val density = LocalDensity.current
        // The maximum height is the label style's line height times PROMPT_MAX_LINES, turned into
        // dp with the current density. For example, a 20sp line height at font scale 1 gives
        // 160dp.
        val maxHeight = with(density) { (AppType.label.lineHeight * PROMPT_MAX_LINES).toDp() }

        // heightIn(max) plus its own scroll state lets a short prompt take its natural height
        // while a long one scrolls within the bounded box, which can nest inside the page's outer
        // vertical scroll.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = maxHeight)
                .verticalScroll(rememberScrollState()),
            contentAlignment = Alignment.TopStart
        ) {
            RightText(
                modifier = Modifier.fillMaxWidth(),
                text = item.prompt.ifBlank { "—" }
            )
        }

        Spacer(modifier = Modifier.size(8.dp))

        InfoRow(
            label = stringResource(R.string.model),
            value = item.model.ifBlank { "—" }
        )
        // Audio items leave out the ratio row; video, image and unknown types show it.
        if (item.generatorType != "audio") InfoRow(
            label = stringResource(R.string.ratio1),
            value = item.ratio.ifBlank { "—" }
        )
    }
}

@Composable
private fun InfoRow(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        CenterText(text = label, color = gray200)
        CenterText(text = value)
    }
}

// ── action row ────────────────────────────────────────────────────────────────

@Composable
private fun MediaActionRow(
    onCopy: () -> Unit,
    onDownload: () -> Unit,
    onShare: () -> Unit,
) {
    // Three equally spaced icons, each only forwarding its click to the matching callback from
    // MediaDetailContent.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ) {
        RoundedIcon(
            modifier = Modifier.clickable(onClick = onCopy),
            resId = R.drawable.ic_copy,
            tint = primary100
        )
        RoundedIcon(
            modifier = Modifier.clickable(onClick = onDownload),
            resId = R.drawable.ic_download,
            tint = primary100
        )
        RoundedIcon(
            modifier = Modifier.clickable(onClick = onShare),
            resId = R.drawable.ic_share_link,
            tint = primary100
        )
    }
}

// ── preview ───────────────────────────────────────────────────────────────────

@Preview(showBackground = true, backgroundColor = 0xFF0D0D0D)
@Composable
fun MediaDetailScreenPreview() {
    RightToLeftLayout(ComposableSingletonsMediaDetailScreenKt.contentPreview)
}
