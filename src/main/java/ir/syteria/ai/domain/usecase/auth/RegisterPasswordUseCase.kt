/*
 * Forwards registration details to the repository in the same order; email may be omitted, taking
 * its default.
 */
package ir.syteria.ai.domain.usecase.auth

import ir.syteria.ai.domain.repository.AuthRepository

class RegisterPasswordUseCase(private val authRepository: AuthRepository) {
    operator fun invoke(mobile: String, code: String, password: String, name: String, email: String = "") =
        authRepository.registerPassword(mobile, code, password, name, email)
}
