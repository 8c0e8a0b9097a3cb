/*
 * Wraps the single verified flag read from the response body.
 */
package ir.syteria.ai.dto.auth

data class VerifiedDto(
    val verified: Boolean,
)
