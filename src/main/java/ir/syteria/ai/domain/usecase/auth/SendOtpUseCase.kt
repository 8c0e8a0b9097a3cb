/*
 * Asks the repository to send a login code to the given mobile.
 */
package ir.syteria.ai.domain.usecase.auth

import ir.syteria.ai.domain.repository.AuthRepository

class SendOtpUseCase(private val authRepository: AuthRepository) {
    operator fun invoke(mobile: String) = authRepository.sendLoginOtp(mobile)
}
