/*
 * Checks a forgot-password code for the given mobile through the repository and returns its
 * result.
 */
package ir.syteria.ai.domain.usecase.auth

import ir.syteria.ai.domain.repository.AuthRepository

class VerifyForgetCodeUseCase(private val authRepository: AuthRepository) {
    operator fun invoke(mobile: String, code: String) = authRepository.verifyForgetCode(mobile, code)
}
