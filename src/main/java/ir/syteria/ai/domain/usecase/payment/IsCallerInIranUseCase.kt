/*
 * Asks PaymentRepository whether the caller is in Iran, so callers must handle a null result.
 */
package ir.syteria.ai.domain.usecase.payment

import ir.syteria.ai.domain.repository.PaymentRepository

class IsCallerInIranUseCase(private val repository: PaymentRepository) {
    suspend operator fun invoke(): Boolean? = repository.isCallerInIran()
}
