/*
 * Generic response envelope: a success flag, optional payload and optional message.
 */
package ir.syteria.ai.util

class BaseResponse<T> (
    val success : Boolean,
    val data: T? = null,
    val message: String? = null
)
