/*
 * Returns the session token string from a synchronous ProfileRepository call, without any Flow.
 */
package ir.syteria.ai.domain.usecase.profile

import ir.syteria.ai.domain.repository.ProfileRepository

class GetSessionTokenUseCase(
    private val repository: ProfileRepository
) {
    operator fun invoke(): String = repository.getSessionToken()
}
