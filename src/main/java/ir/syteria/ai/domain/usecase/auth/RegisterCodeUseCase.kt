/*
 * Sends a mobile number and its code to the repository's registration-code check.
 */
package ir.syteria.ai.domain.usecase.auth

import ir.syteria.ai.domain.repository.AuthRepository

class RegisterCodeUseCase(private val authRepository: AuthRepository) {
    operator fun invoke(mobile: String, code: String) = authRepository.verifyRegisterCode(mobile, code)
}
