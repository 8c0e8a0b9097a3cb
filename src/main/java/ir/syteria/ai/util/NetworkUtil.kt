/*
 * Turns Retrofit calls that return a BaseResponse envelope into ApiResult values, optionally
 * mapping DTOs to domain types, and adds helpers for raw error bodies and exception messages. The
 * envelope's success flag decides between Success and Error even on HTTP 2xx. Non-2xx bodies are
 * parsed with Gson only to pull out a message. Cancellation is rethrown so coroutine cancellation
 * still propagates.
 */
package ir.syteria.ai.util

import com.google.gson.Gson
import ir.syteria.ai.domain.util.ApiResult
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Response

/**
 * A successful envelope yields Success even when data is null; the mapping variant below treats
 * that as an error.
 */
suspend fun <T> safeApiCall(
    apiCall: suspend () -> Response<BaseResponse<T>>
): ApiResult<T> {
    return try {
        val response = apiCall()
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                if (body.success) {
                    ApiResult.Success(body.data)
                } else {
                    ApiResult.Error(body.message ?: "Unknown Error", response.code())
                }
            } else {
                ApiResult.Error("Empty response body", response.code())
            }
        } else {
            // The error body is read once; if it is absent or is not BaseResponse JSON, the empty
            // catch keeps the default message.
            val errorString = response.errorBody()?.string()
            var errorMessage = "Unknown HTTP error"
            try {
                val errorRes = Gson().fromJson(errorString, BaseResponse::class.java)
                errorMessage = errorRes.message ?: errorMessage
            } catch (e: Exception) {}

            ApiResult.Error(errorMessage, response.code())
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Any other exception thrown by the call or during parsing becomes an Error with a null
        // code; a cancelled caller is cancelled, not handed an error.
        ApiResult.Error(e.localizedMessage ?: "Network Error", null)
    }
}

/**
 * Success data is transformed only when non-null, so a null payload stays null; errors are rebuilt
 * with the same message and code.
 */
fun <T, R> ApiResult<T>.map(transform: (T) -> R): ApiResult<R> = when (this) {
    is ApiResult.Success -> ApiResult.Success(data?.let(transform))
    is ApiResult.Error -> ApiResult.Error(message, code)
}

suspend fun <TDto, TDomain> safeApiCall(
    apiCall: suspend () -> Response<BaseResponse<TDto>>,
    mapper: (TDto) -> TDomain
): ApiResult<TDomain> {
    return try {
        val response = apiCall()

        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                if (body.success) {
                    val data = body.data
                    if (data != null) {
                        ApiResult.Success(mapper(data))
                    } else {
                        // Unlike the other error branches, this one passes no HTTP code.
                        ApiResult.Error("Empty data")
                    }
                } else {
                    ApiResult.Error(body.message ?: "Unknown Error", response.code())
                }
            } else {
                ApiResult.Error("Empty response body", response.code())
            }
        } else {
            val errorString = response.errorBody()?.string()
            var errorMessage = "Unknown HTTP error"
            try {
                val errorRes = Gson().fromJson(errorString, BaseResponse::class.java)
                errorMessage = errorRes.message ?: errorMessage
            } catch (e: Exception) {}

            ApiResult.Error(errorMessage, response.code())
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ApiResult.Error(e.localizedMessage ?: "Network Error", null)
    }
}

/**
 * Returns the raw error body text, or Unknown error when the body is missing or reading it throws.
 */
fun <T> parseError(response: Response<T>): String =
    try { response.errorBody()?.string() ?: "Unknown error" }
    catch (e: Exception) { "Unknown error" }

/**
 * Maps common network exceptions to short user-facing messages, falling back to the exception's
 * own message.
 */
fun handleException(e: Exception): String {
    return when (e) {
        is ConnectException -> "No Internet connection"
        is UnknownHostException -> "Couldn't reach server"
        is SocketTimeoutException -> "Connection timeout"
        else -> e.localizedMessage ?: "Unexpected error"
    }
}
