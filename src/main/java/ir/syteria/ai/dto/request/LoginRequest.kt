/*
 * Pairs a mobile number with its password in one login request.
 */
package ir.syteria.ai.dto.request

data class LoginRequest(
    val mobile: String,
    val password: String
)
