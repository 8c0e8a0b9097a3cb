package ir.syteria.ai.domain.repository

import ir.syteria.ai.domain.model.download.DownloadState
import ir.syteria.ai.domain.util.FileType
import kotlinx.coroutines.flow.Flow

/**
 * Downloads a remote file to device storage.
 */
interface FileDownloader {

    /** Starts a download and emits [DownloadState] updates. */
    fun download(url: String, fileName: String, fileType: FileType): Flow<DownloadState>
}
