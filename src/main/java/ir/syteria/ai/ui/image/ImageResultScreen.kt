/*
 * Shows the result of an image generation job: a loading indicator while the job is pending, then
 * the image with download and copy buttons. ImageResultScreen reads its UI state and download
 * state from ImageGenViewModel, starts the status check once, and turns download outcomes into
 * toasts. ImageResultContent only lays out the UI and reports clicks through callbacks.
 */
package ir.syteria.ai.ui.image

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
import androidx.compose.ui.layout.ContentScale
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
import ir.syteria.ai.ui.component.RImage
import ir.syteria.ai.ui.component.RaymonLoading
import ir.syteria.ai.ui.component.ResultActionButton
import ir.syteria.ai.ui.component.ResultBackToolbar
import ir.syteria.ai.ui.theme.dark
import ir.syteria.ai.util.ClipboardHelper
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun ImageResultScreen(
    modifier: Modifier = Modifier,
    model: ImageGenViewModel = koinViewModel(),
    onBackClick: () -> Unit = {},
) {
    val state by model.imageGenResultUiState.collectAsStateWithLifecycle()
    val downloadState by model.downloadState.collectAsState()
    val context = LocalContext.current

    // Polls the request id from this entry's arguments once, until the image URL arrives.
    LaunchedEffect(Unit) { model.checkStatus() }
    // A failed status check shows its message.
    LaunchedEffect(Unit) { model.errorEvent.collect { showErrorToast(it) } }

    LaunchedEffect(downloadState) {
        when (downloadState) {
            is DownloadState.Success -> showSuccessToast(context.getString(R.string.download_success))
            is DownloadState.Error -> showErrorToast(context.getString(R.string.download_failed))
            else -> Unit
        }
    }

    if (state.isLoading) {
        RaymonLoading(modifier = modifier, message = stringResource(R.string.tab_image))
    } else {
        state.url?.let { url ->
            ImageResultContent(
                modifier = modifier,
                url = url,
                onBackClick = onBackClick,
                onDownloadClick = { model.downloadImage(url) },
                // This entry's view model holds no prompt (the route carries only the request id),
                // so the copy button puts the image link on the clipboard.
                onCopyClick = { ClipboardHelper(context).copyText("image_url", url) },
            )
        }
    }
}

@Composable
fun ImageResultContent(
    modifier: Modifier = Modifier,
    url: String,
    onBackClick: () -> Unit,
    onDownloadClick: () -> Unit,
    onCopyClick: () -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(dark),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ResultBackToolbar(onBackClick = onBackClick)

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            RImage(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp)),
                url = url,
                scale = ContentScale.Fit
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
                iconRes = R.drawable.ic_copy,
                onClick = onCopyClick
            )
        }
    }
}

@Preview(showSystemUi = true)
@Composable
private fun ImageResultContentPreview() {
    RightToLeftLayout {
        ImageResultContent(url = "", onBackClick = {}, onDownloadClick = {}, onCopyClick = {})
    }
}
