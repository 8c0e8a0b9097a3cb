/*
 * Turns a DownloadManager failure reason code into a DownloadError, then that error into a fixed
 * user-facing message; the two functions chain, so a raw reason code becomes display text.
 */
package ir.syteria.ai.domain.model.download

import android.app.DownloadManager

/**
 * Any reason code not matched below falls to Unknown; for example ERROR_INSUFFICIENT_SPACE yields
 * InsufficientSpace.
 */
fun mapDownloadError(reason: Int): DownloadError = when (reason) {
    DownloadManager.ERROR_FILE_ERROR -> DownloadError.FileError
    DownloadManager.ERROR_UNHANDLED_HTTP_CODE -> DownloadError.HttpError
    // HTTP data errors count as a network problem, not as HttpError.
    DownloadManager.ERROR_HTTP_DATA_ERROR -> DownloadError.NetworkError
    DownloadManager.ERROR_TOO_MANY_REDIRECTS -> DownloadError.TooManyRedirects
    DownloadManager.ERROR_INSUFFICIENT_SPACE -> DownloadError.InsufficientSpace
    DownloadManager.ERROR_DEVICE_NOT_FOUND -> DownloadError.DeviceNotFound
    DownloadManager.ERROR_CANNOT_RESUME -> DownloadError.CannotResume
    else ->  DownloadError.Unknown
}

/**
 * The when has no else branch, so adding a DownloadError subtype forces a new message here.
 */
fun DownloadError.toMessage(): String = when (this) {
    DownloadError.InsufficientSpace -> "فضای ذخیره‌سازی کافی نیست."
    DownloadError.NetworkError -> "مشکل در اتصال اینترنت."
    DownloadError.FileError -> "خطا در ذخیره فایل."
    DownloadError.HttpError -> "خطا در دریافت از سرور."
    DownloadError.TooManyRedirects -> "خطا در دریافت فایل."
    DownloadError.CannotResume -> "امکان ادامه دانلود نیست."
    DownloadError.DeviceNotFound -> "حافظه در دسترس نیست."
    DownloadError.Unknown -> "خطای نامشخص."
}
