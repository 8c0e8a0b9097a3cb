/*
 * Asks the repository to send a forgot-password code to the given mobile.
 */
package ir.syteria.ai.domain.usecase.auth

import ir.syteria.ai.domain.repository.AuthRepository

class SendForgetOtpUseCase(private val authRepository: AuthRepository) {
    operator fun invoke(mobile: String) = authRepository.sendForgetOtp(mobile)
}
