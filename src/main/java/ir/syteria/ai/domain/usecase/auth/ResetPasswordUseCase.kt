/*
 * Passes mobile, code and new password to the repository's reset call and returns its result.
 */
package ir.syteria.ai.domain.usecase.auth

import ir.syteria.ai.domain.repository.AuthRepository

class ResetPasswordUseCase(private val authRepository: AuthRepository) {
    operator fun invoke(mobile: String, code: String, password: String) =
        authRepository.resetPassword(mobile, code, password)
}
