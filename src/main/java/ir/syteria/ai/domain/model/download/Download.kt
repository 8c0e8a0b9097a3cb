package ir.syteria.ai.domain.model.download

/**
 * Numeric reason codes map to error types; any other value, including 1003, becomes Unknown.
 */
fun mapDownloadError(reason: Int): DownloadError = when (reason) {
    1001 -> DownloadError.FileError
    1002 -> DownloadError.HttpError
    1004 -> DownloadError.NetworkError
    1005 ->  DownloadError.TooManyRedirects
    1006 ->  DownloadError.InsufficientSpace
    1007 ->  DownloadError.DeviceNotFound
    1008 ->  DownloadError.CannotResume
    else ->  DownloadError.Unknown
}

/**
 * Every DownloadError case returns its own fixed Persian user message, so adding a case forces a
 * new branch here.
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
