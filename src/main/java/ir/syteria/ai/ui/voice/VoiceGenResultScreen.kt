/*
 * Shows the result of a voice generation task. While the view model's result state is loading, it
 * shows a loading indicator; once a URL is present, it shows an audio player with download and
 * share buttons. VoiceResultScreen reads two flows from the view model, asks it once to check the
 * task status and turns download outcomes into toasts. VoiceResultContent is stateless layout
 * driven only by its callbacks, and shareAudioUrl hands the link to the system share sheet.
 */
package ir.syteria.ai.ui.voice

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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import ir.syteria.ai.ui.component.RaymonLoading
import ir.syteria.ai.ui.component.RAudioPlayer
import ir.syteria.ai.ui.component.ResultActionButton
import ir.syteria.ai.ui.component.ResultBackToolbar
import ir.syteria.ai.ui.theme.dark

import org.koin.compose.viewmodel.koinViewModel

@Composable
fun VoiceResultScreen(
    modifier: Modifier = Modifier,
    model: VoiceGenViewModel = koinViewModel(),
    onBackClick: () -> Unit = {}
) {
    val uiState by model.voiceGenResultUiState.collectAsStateWithLifecycle()
    // Unlike uiState, this uses plain collectAsState, so collection does not pause when the
    // lifecycle drops below started.
    val downloadState by model.downloadState.collectAsState()
    val context = LocalContext.current

    // چک وضعیت تسک
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the status check runs once when the screen enters composition and not
        // on recomposition.
        model.checkStatus()
    }
    // A failed status check shows its message.
    LaunchedEffect(Unit) { model.errorEvent.collect { showErrorToast(it) } }

    // The effect restarts whenever the download state changes, so each transition into Success or
    // Error shows exactly one toast; other states show nothing.
    LaunchedEffect(downloadState) {
        when (downloadState) {
            is DownloadState.Success -> {
                // context.getString is used because stringResource is composable and cannot be
                // called inside the effect's coroutine.
                showSuccessToast(context.getString(R.string.download_success))
            }
            is DownloadState.Error -> {
                showErrorToast(context.getString(R.string.download_failed))
            }
            else -> {}
        }
    }

    // When loading has finished but url is still null, nothing is rendered below this branch.
    if (uiState.isLoading) {
        RaymonLoading(modifier, stringResource(R.string.tab_audio))
    } else {
        uiState.url.let { audioUrl ->
            if (audioUrl != null) {
                VoiceResultContent(
                    modifier = modifier,
                    url = audioUrl,
                    onBackClick = onBackClick,
                    onDownloadClick = {
                        // استفاده از downloadUrl در صورت وجود، در غیر این صورت url
                        val downloadUrl = uiState.downloadUrl.ifBlank { uiState.url!! }
                        model.downloadAudio(downloadUrl)
                    },
                    onShareClick = {
                        shareAudioUrl(context, uiState.url!!)
                    }
                )
            }
        }
    }
}

@Composable
fun VoiceResultContent(
    modifier: Modifier = Modifier,
    url: String,
    onBackClick: () -> Unit,
    onDownloadClick: () -> Unit,
    onShareClick: () -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(dark),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ResultBackToolbar(onBackClick = onBackClick)

        // Audio Player
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            RAudioPlayer(
                url = url,
                modifier = Modifier.fillMaxWidth()
            )
        }

        // Bottom Actions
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

            // The two buttons are separated by a fixed 40dp gap and centred as a pair, because the
            // row uses horizontal centring.
            Spacer(modifier = Modifier.width(40.dp))

            ResultActionButton(
                iconRes = R.drawable.ic_share_link,
                onClick = onShareClick
            )
        }
    }
}

private fun shareAudioUrl(context: android.content.Context, url: String) {
    // ACTION_SEND with text/plain shares the link as text, not the audio file itself.
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, url)
    }
    // Wrapping the intent in createChooser shows a titled app picker on every share instead of
    // reusing a default app.
    context.startActivity(
        Intent.createChooser(shareIntent, context.getString(R.string.share_audio))
    )
}

@Preview
@Composable
private fun VoiceResultContentPreview() {
    // The preview wraps the content in RightToLeftLayout so it renders in the right-to-left
    // direction.
    RightToLeftLayout {
        VoiceResultContent(
            url = "https://example.com/audio.mp3",
            onBackClick = {},
            onDownloadClick = {},
            onShareClick = {}
        )
    }
}
