/*
 * Holds a user's identity, contact details, balanceRial and raya counts.
 */
package ir.syteria.ai.domain.model

data class UserProfile(
    val id: String,
    val name: String,
    val email: String,
    val phone: String,
    val balanceRial: Long,
    val raya: Int,
)
