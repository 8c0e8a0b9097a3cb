/*
 * Builds a password-registration request, runs it through safeApiCall and emits one ApiResult to
 * the collector. Its suspend (FlowCollector) -> Unit shape matches the block of a kotlinx flow
 * builder.
 */
package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.domain.util.toLatinDigits
import ir.syteria.ai.dto.request.RegisterPasswordRequest
import ir.syteria.ai.util.safeApiCall
import kotlinx.coroutines.flow.FlowCollector

internal class RegisterPasswordFlow(
    private val mobile: String,
    private val code: String,
    private val password: String,
    private val name: String,
    private val email: String,
    private val repository: AuthRepositoryImpl,
) : suspend (FlowCollector<ApiResult<Unit>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<ApiResult<Unit>>) {
        // The request is rebuilt on every invoke, so each collection sends a fresh call. Name is
        // sent as username, and only mobile and code pass through toLatinDigits.
        val request = RegisterPasswordRequest(
            mobile = mobile.toLatinDigits(),
            code = code.toLatinDigits(),
            password = password,
            username = name,
            email = email,
        )
        val result = safeApiCall(RegisterPasswordResultCall(repository, request))
        // saveTokenAndToUnit runs with the repository as receiver, and its result is what gets
        // emitted.
        collector.emit(with(repository) { result.saveTokenAndToUnit() })
    }
}
