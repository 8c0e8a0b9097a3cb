/*
 * Hands a download request straight to the file downloader and returns its flow of download states
 * unchanged, so callers collect progress from that flow.
 */
package ir.syteria.ai.domain.usecase

import ir.syteria.ai.domain.model.download.DownloadState
import ir.syteria.ai.domain.repository.FileDownloader
import ir.syteria.ai.domain.util.FileType
import kotlinx.coroutines.flow.Flow

class MediaDownloadUseCase(
    private val downloader: FileDownloader
) {
    operator fun invoke(
        url: String,
        fileName: String,
        fileType: FileType
    ): Flow<DownloadState> {
        return downloader.download(url, fileName, fileType)
    }
}
