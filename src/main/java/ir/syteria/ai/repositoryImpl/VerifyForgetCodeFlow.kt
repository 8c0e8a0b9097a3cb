/*
 * Emits exactly one ApiResult<Unit> for a forget-code check: mobile and code both pass through
 * toLatinDigits into a ForgetCodeRequest, VerifyForgetCodeResult defers the call, and safeApiCall
 * receives it.
 */
package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.domain.util.toLatinDigits
import ir.syteria.ai.dto.request.ForgetCodeRequest
import ir.syteria.ai.util.safeApiCall
import kotlinx.coroutines.flow.FlowCollector

internal class VerifyForgetCodeFlow(
    private val mobile: String,
    private val code: String,
    private val repository: AuthRepositoryImpl,
) : suspend (FlowCollector<ApiResult<Unit>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<ApiResult<Unit>>) =
        collector.emit(
            with(repository) {
                // with(repository) makes the repository the implicit receiver, so safeApiCall and
                // toUnit can resolve against it; toUnit yields the emitted type.
                safeApiCall(
                    VerifyForgetCodeResult(
                        repository,
                        ForgetCodeRequest(mobile.toLatinDigits(), code.toLatinDigits())
                    )
                ).toUnit()
            }
        )
}
