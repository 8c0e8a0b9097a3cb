/*
 * Checks a login code for the given mobile through the repository, returning its result.
 */
package ir.syteria.ai.domain.usecase.auth

import ir.syteria.ai.domain.repository.AuthRepository

class VerifyOtpUseCase(private val authRepository: AuthRepository) {
    operator fun invoke(mobile: String, code: String) = authRepository.verifyLoginOtp(mobile, code)
}
