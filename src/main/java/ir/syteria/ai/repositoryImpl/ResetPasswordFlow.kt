/*
 * Builds a ForgetPasswordRequest from the inputs, sends it through safeApiCall with
 * ResetPasswordResultCall, and emits one ApiResult<Unit> per invoke, following the same steps as
 * RegisterPasswordFlow.
 */
package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.domain.util.toLatinDigits
import ir.syteria.ai.dto.request.ForgetPasswordRequest
import ir.syteria.ai.util.safeApiCall
import kotlinx.coroutines.flow.FlowCollector

internal class ResetPasswordFlow(
    private val mobile: String,
    private val code: String,
    private val password: String,
    private val repository: AuthRepositoryImpl,
) : suspend (FlowCollector<ApiResult<Unit>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<ApiResult<Unit>>) {
        val request = ForgetPasswordRequest(
            mobile = mobile.toLatinDigits(),
            code = code.toLatinDigits(),
            password = password,
        )
        val result = safeApiCall(ResetPasswordResultCall(repository, request))
        // saveTokenAndToUnit runs with the repository as receiver and yields the ApiResult<Unit>
        // that is emitted.
        collector.emit(with(repository) { result.saveTokenAndToUnit() })
    }
}
