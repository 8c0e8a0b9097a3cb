/*
 * A closed set of download failure kinds: one singleton per handled DownloadManager reason, plus
 * Unknown for every other code.
 */
package ir.syteria.ai.domain.model.download

sealed class DownloadError {
    data object FileError : DownloadError()
    data object HttpError : DownloadError()
    data object NetworkError : DownloadError()
    data object TooManyRedirects : DownloadError()
    data object InsufficientSpace : DownloadError()
    data object DeviceNotFound : DownloadError()
    data object CannotResume : DownloadError()
    data object Unknown : DownloadError()
}
