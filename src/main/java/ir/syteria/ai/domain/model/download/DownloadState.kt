/*
 * The states of a download: Progress carries a percent, Success the result Uri, and Error a
 * display message.
 */
package ir.syteria.ai.domain.model.download

import android.net.Uri

sealed class DownloadState {
    object Idle : DownloadState()
    data object Pending : DownloadState()
    data class Progress(val percent: Int) : DownloadState()
    data class Success(val uri: Uri) : DownloadState()
    data class Error(val message: String) : DownloadState()
}
