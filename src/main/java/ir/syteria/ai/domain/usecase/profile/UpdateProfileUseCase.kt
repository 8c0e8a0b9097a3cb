/*
 * Forwards a profile edit to ProfileRepository and returns its Flow of ApiResult holding a
 * UserProfile.
 */
package ir.syteria.ai.domain.usecase.profile

import ir.syteria.ai.domain.model.UserProfile
import ir.syteria.ai.domain.repository.ProfileRepository
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

class UpdateProfileUseCase(
    private val repository: ProfileRepository
) {
    /**
     * The five strings pass positionally in this order with no checks here, so swapping two of
     * them at a call site would not be caught.
     */
    operator fun invoke(
        name: String,
        email: String,
        currentPassword: String,
        password: String,
        confirmPassword: String
    ): Flow<ApiResult<UserProfile>> =
        repository.updateProfile(name, email, currentPassword, password, confirmPassword)
}
