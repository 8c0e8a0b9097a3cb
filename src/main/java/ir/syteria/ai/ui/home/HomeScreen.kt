/*
 * Renders the home list from the view model's state flows and routes user actions to the view
 * model or to navigation callbacks. Data reloads on each resume, error events become toasts, and a
 * finished download shows one toast before its state is cleared.
 */
package ir.syteria.ai.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ir.syteria.ai.R
import ir.syteria.ai.common.showErrorToast
import ir.syteria.ai.common.showSuccessToast
import ir.syteria.ai.domain.model.download.DownloadState

@Composable
fun HomeScreen(
    viewModel: HomeViewModel,
    onItemClick: () -> Unit,
    onBannerClick: (String) -> Unit,
    onIncreaseCredit: () -> Unit,
    onShortcutClick: (HomeShortcut) -> Unit
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val downloadState by viewModel.downloadState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Runs on every resume, so coming back to this screen fetches the home data again.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        viewModel.loadHome()
    }

    LaunchedEffect(Unit) {
        viewModel.errorEvent.collect { showErrorToast(it) }
    }

    // Restarts whenever downloadState changes; states other than Success and Error return early
    // and are not cleared.
    LaunchedEffect(downloadState) {
        when (downloadState) {
            is DownloadState.Success -> showSuccessToast(context.getString(R.string.download_success))
            is DownloadState.Error -> showErrorToast(context.getString(R.string.download_failed))
            else -> return@LaunchedEffect
        }
        viewModel.clearDownloadState()
    }

    // The selection is stored in the view model before onItemClick fires, so it is already set
    // when navigation happens.
    HomeList(
        uiState = uiState,
        onItemClick = { item ->
            viewModel.onItemSelected(item)
            onItemClick()
        },
        onItemDownload = viewModel::downloadMedia,
        onBannerClick = { banner -> onBannerClick(banner.link) },
        onIncreaseCredit = onIncreaseCredit,
        onShortcutClick = onShortcutClick
    )
}
