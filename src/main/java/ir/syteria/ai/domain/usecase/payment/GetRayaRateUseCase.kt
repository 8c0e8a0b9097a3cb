/*
 * Returns PaymentRepository's flow carrying the RayaRate value, with no parameters and no
 * transformation.
 */
package ir.syteria.ai.domain.usecase.payment

import ir.syteria.ai.domain.model.RayaRate
import ir.syteria.ai.domain.repository.PaymentRepository
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

class GetRayaRateUseCase(private val repository: PaymentRepository) {
    operator fun invoke(): Flow<ApiResult<RayaRate>> = repository.getRayaRate()
}
