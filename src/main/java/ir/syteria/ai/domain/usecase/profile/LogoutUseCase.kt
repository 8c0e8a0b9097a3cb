/*
 * Delegates logout to AuthRepository; its Flow yields ApiResult of Unit, so callers learn only
 * Success or Error.
 */
package ir.syteria.ai.domain.usecase.profile

import ir.syteria.ai.domain.repository.AuthRepository
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

class LogoutUseCase(
    private val authRepository: AuthRepository
) {
    operator fun invoke(): Flow<ApiResult<Unit>> = authRepository.logout()
}
