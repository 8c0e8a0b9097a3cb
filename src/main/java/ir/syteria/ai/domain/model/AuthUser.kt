/*
 * Holds a user's id, name, email, mobile and a rial balance stored as a Long.
 */
package ir.syteria.ai.domain.model

data class AuthUser(
    val id: String,
    val name: String,
    val email: String,
    val mobile: String,
    val balanceRial: Long
)
