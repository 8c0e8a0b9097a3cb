/*
 * Exposes PaymentRepository's flow of credit plans, without filtering or mapping the list.
 */
package ir.syteria.ai.domain.usecase.payment

import ir.syteria.ai.domain.model.CreditPlan
import ir.syteria.ai.domain.repository.PaymentRepository
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

class GetCreditPlansUseCase(private val repository: PaymentRepository) {
    operator fun invoke(): Flow<ApiResult<List<CreditPlan>>> = repository.getCreditPlans()
}
