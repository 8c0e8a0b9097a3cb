/*
 * Shows the result of a video generation job: a loading indicator while the job is pending, then a
 * player with download and share buttons. VideoResultScreen reads its UI state and download state
 * from VideoGenViewModel, starts the status check once, and turns download outcomes into toasts.
 * VideoResultContent only lays out the UI and reports clicks through callbacks. Sharing sends the
 * video URL as plain text through the system chooser.
 */
package ir.syteria.ai.ui.video

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ir.syteria.ai.R
import ir.syteria.ai.common.RightToLeftLayout
import ir.syteria.ai.common.showErrorToast
import ir.syteria.ai.common.showSuccessToast
import ir.syteria.ai.domain.model.download.DownloadState
import ir.syteria.ai.ui.component.RVideoPlayer
import ir.syteria.ai.ui.component.RaymonLoading
import ir.syteria.ai.ui.component.ResultActionButton
import ir.syteria.ai.ui.component.ResultBackToolbar
import ir.syteria.ai.ui.theme.dark
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun VideoResultScreen(
    modifier: Modifier = Modifier,
    model: VideoGenViewModel = koinViewModel(),
    onBackClick: () -> Unit = {},
) {
    // The lifecycle-aware collector stops collecting while the screen is below the started state,
    // so UI updates pause in the background.
    val state by model.videoGenResultUiState.collectAsStateWithLifecycle()
    val downloadState by model.downloadState.collectAsState()
    val context = LocalContext.current

    // The constant key runs checkStatus once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { model.checkStatus() }
    // A failed status check shows its message.
    LaunchedEffect(Unit) { model.errorEvent.collect(ShowErrorToastCollector) }

    // The effect is keyed on the download state, so it runs again only when the state changes to
    // an unequal value. One Success or Error therefore shows one toast, not one per recomposition.
    LaunchedEffect(downloadState) {
        when (downloadState) {
            is DownloadState.Success -> showSuccessToast(context.getString(R.string.download_success))
            is DownloadState.Error -> showErrorToast(context.getString(R.string.download_failed))
            else -> Unit
        }
    }

    // When loading has finished but the url is still null, neither branch draws anything, so the
    // screen stays blank.
    if (state.isLoading) {
        RaymonLoading(modifier = modifier, message = stringResource(R.string.tab_video))
    } else {
        if (state.url != null) {
            // The click lambdas read state.url when they are clicked, not when they are built, so
            // they use the latest state.
            VideoResultContent(
                modifier = modifier,
                url = state.url!!,
                onBackClick = onBackClick,
                onDownloadClick = { model.downloadVideo(state.url!!) },
                onShareClick = { shareVideoUrl(context, state.url!!) }
            )
        }
    }
}

@Composable
fun VideoResultContent(
    modifier: Modifier = Modifier,
    url: String,
    onBackClick: () -> Unit,
    onDownloadClick: () -> Unit,
    onShareClick: () -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(dark),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ResultBackToolbar(onBackClick = onBackClick)

        // weight(1f) gives the player box all the height the toolbar and button row leave free,
        // which keeps the buttons at the bottom.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            RVideoPlayer(
                url = url,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp)),
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 32.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            ResultActionButton(
                iconRes = R.drawable.ic_download,
                onClick = onDownloadClick
            )
            Spacer(Modifier.width(32.dp))
            ResultActionButton(
                iconRes = R.drawable.ic_share_link,
                onClick = onShareClick
            )
        }
    }
}

private fun shareVideoUrl(context: Context, url: String) {
    // ACTION_SEND with type text/plain shares the link itself, not the video file. Any app that
    // accepts text can receive it.
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, url)
    }
    // Wrapping the intent in a chooser shows the app picker every time, even if the user has set a
    // default app for sharing.
    context.startActivity(
        Intent.createChooser(intent, context.getString(R.string.share_video))
    )
}

@Preview(showSystemUi = true)
@Composable
private fun VideoResultContentPreview() {
    RightToLeftLayout {
        videoResultPreviewContent()
    }
}
