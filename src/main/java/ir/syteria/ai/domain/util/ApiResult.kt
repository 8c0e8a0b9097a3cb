/*
 * A result is either Success with nullable data or Error, which as ApiResult<Nothing> fits any T.
 */
package ir.syteria.ai.domain.util

sealed class ApiResult<out T> {
    data class Success<T>(val data: T?) : ApiResult<T>()
    data class Error(val message: String?, val code: Int? = null) : ApiResult<Nothing>()
}
