package ir.syteria.ai.domain.repository

import ir.syteria.ai.domain.model.UserProfile
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

/**
 * Store for the signed-in user's [UserProfile]; edits go through [updateProfile].
 */
interface ProfileRepository {

    /** True when the user is signed in. */
    fun isLoggedIn(): Boolean

    /** The login session token. */
    fun getSessionToken(): String

    /**
     * Emits the user's profile; [forceRefresh] requests a fresh copy from the network.
     */
    fun getProfile(forceRefresh: Boolean = false): Flow<ApiResult<UserProfile>>

    /**
     * Saves the user's profile (name/email, and optionally a password change) and returns the
     * updated [UserProfile].
     */
    fun updateProfile(
        name: String,
        email: String,
        currentPassword: String,
        password: String,
        confirmPassword: String,
    ): Flow<ApiResult<UserProfile>>
}
