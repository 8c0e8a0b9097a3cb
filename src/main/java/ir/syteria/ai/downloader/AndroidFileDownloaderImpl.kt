/*
 * Downloads a URL through the system DownloadManager and reports its progress as a cold flow. Each
 * collection enqueues one request, with the MIME type picked from FileType. It then polls the
 * manager's row for the returned id every POLL_INTERVAL_MS until the row reaches a final status or
 * disappears. Because of flowOn, the enqueue, the cursor queries and the delays all run on
 * Dispatchers.IO, not on the collector's thread.
 */
package ir.syteria.ai.downloader

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import ir.syteria.ai.domain.model.download.DownloadError
import ir.syteria.ai.domain.model.download.DownloadState
import ir.syteria.ai.domain.model.download.mapDownloadError
import ir.syteria.ai.domain.model.download.toMessage
import ir.syteria.ai.domain.repository.FileDownloader
import ir.syteria.ai.domain.util.FileType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/** How often the DownloadManager is asked for the download's status. */
private const val POLL_INTERVAL_MS = 500L

/**
 * [FileDownloader] on Android's DownloadManager: the file is saved under [fileName] in the public
 * Downloads folder, and the flow emits Pending, then Progress while it runs, then one Success or
 * Error and ends.
 */
class AndroidFileDownloaderImpl(
    private val application: Application,
) : FileDownloader {

    /**
     * Fetched once per instance from the application context, so every download made through this
     * object goes to the same system service.
     */
    private val downloadManager =
        application.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    /**
     * Nothing is enqueued until the flow is collected, and each new collection starts a separate
     * download.
     */
    override fun download(url: String, fileName: String, fileType: FileType): Flow<DownloadState> = flow {
        emit(DownloadState.Pending)
        val id = try {
            val request = DownloadManager.Request(Uri.parse(url))
                .setTitle(fileName)
                .setMimeType(
                    when (fileType) {
                        FileType.IMAGE -> "image/*"
                        FileType.VIDEO -> "video/*"
                        FileType.AUDIO -> "audio/*"
                    }
                )
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            // enqueue returns the row id that every query below filters on.
            downloadManager.enqueue(request)
        } catch (e: Exception) {
            // A URL DownloadManager refuses (not http/https) or an unavailable storage.
            emit(DownloadState.Error(DownloadError.Unknown.toMessage()))
            // Returning here ends the flow right after the single Error, so the collector sees it
            // complete instead of waiting on a poll that has no id.
            return@flow
        }

        while (true) {
            // Each pass opens a fresh cursor for this id only, and closes it before anything is
            // emitted or delayed, so no cursor stays open across the wait.
            val cursor = downloadManager.query(DownloadManager.Query().setFilterById(id))
            if (cursor == null || !cursor.moveToFirst()) {
                // The download was removed (for example cancelled from the notification).
                cursor?.close()
                emit(DownloadState.Error(DownloadError.Unknown.toMessage()))
                return@flow
            }
            // The reason column is only read meaningfully for STATUS_FAILED below;
            // mapDownloadError turns it into a DownloadError.
            val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
            val reason = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON))
            val soFar = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
            val total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
            val localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
            cursor.close()

            when (status) {
                DownloadManager.STATUS_SUCCESSFUL -> {
                    // Fallback order: the manager's content URI, then the row's local URI, then
                    // Uri.EMPTY. Success therefore always carries a non-null Uri.
                    val uri = downloadManager.getUriForDownloadedFile(id)
                        ?: localUri?.let(Uri::parse)
                        ?: Uri.EMPTY
                    emit(DownloadState.Success(uri))
                    return@flow
                }
                DownloadManager.STATUS_FAILED -> {
                    emit(DownloadState.Error(mapDownloadError(reason).toMessage()))
                    return@flow
                }
                // The total is -1 until the size is known, so nothing is emitted then. Multiplying
                // before dividing keeps integer precision: 3,000,000 of 12,000,000 bytes gives
                // 300,000,000 / 12,000,000 = 25. The same percentage may be emitted on several
                // polls.
                DownloadManager.STATUS_RUNNING ->
                    if (total > 0) emit(DownloadState.Progress((soFar * 100 / total).toInt()))
                // STATUS_PENDING and STATUS_PAUSED: keep waiting.
            }
            // delay is cancellable, so cancelling the collector ends the loop here.
            delay(POLL_INTERVAL_MS)
        }
    }.flowOn(Dispatchers.IO)
}
