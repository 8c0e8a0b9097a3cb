/*
 * Reports login state through a synchronous ProfileRepository.isLoggedIn call, without any Flow.
 */
package ir.syteria.ai.domain.usecase.profile

import ir.syteria.ai.domain.repository.ProfileRepository

class IsLoggedInUseCase(
    private val repository: ProfileRepository
) {
    operator fun invoke(): Boolean = repository.isLoggedIn()
}
