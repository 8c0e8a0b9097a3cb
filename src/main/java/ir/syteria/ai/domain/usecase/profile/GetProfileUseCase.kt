/*
 * Forwards profile loading to ProfileRepository and returns its Flow of ApiResult unchanged;
 * forceRefresh defaults to false and is passed through as given.
 */
package ir.syteria.ai.domain.usecase.profile

import ir.syteria.ai.domain.model.UserProfile
import ir.syteria.ai.domain.repository.ProfileRepository
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

class GetProfileUseCase(
    private val repository: ProfileRepository
) {
    operator fun invoke(forceRefresh: Boolean = false): Flow<ApiResult<UserProfile>> =
        repository.getProfile(forceRefresh)
}
