/*
 * Passes mobile and password to the repository's login call, returning its result.
 */
package ir.syteria.ai.domain.usecase.auth

import ir.syteria.ai.domain.repository.AuthRepository

class LoginUseCase(private val authRepository: AuthRepository) {
    operator fun invoke(mobile: String, password: String) = authRepository.login(mobile, password)
}
