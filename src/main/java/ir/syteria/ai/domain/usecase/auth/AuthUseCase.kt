/*
 * Takes a mobile number and hands it to the repository's register call.
 */
package ir.syteria.ai.domain.usecase.auth

import ir.syteria.ai.domain.repository.AuthRepository

class AuthUseCase(private val authRepository: AuthRepository) {
    operator fun invoke(mobile: String) = authRepository.register(mobile)
}
