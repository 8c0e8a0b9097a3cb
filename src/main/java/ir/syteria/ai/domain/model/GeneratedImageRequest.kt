/*
 * Pairs a request identifier with an optional timeout in seconds, null when none is given.
 */
package ir.syteria.ai.domain.model

data class GeneratedImageRequest(
    val requestId: String,
    val timeoutSeconds: Int?
)
