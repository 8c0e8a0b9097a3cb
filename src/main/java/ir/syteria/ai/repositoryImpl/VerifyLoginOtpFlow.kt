/*
 * Emits exactly one ApiResult<Unit> for a login OTP check: mobile and code both pass through
 * toLatinDigits into an OtpCodeRequest, VerifyLoginOtpResult defers the call, and safeApiCall
 * receives it.
 */
package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.domain.util.toLatinDigits
import ir.syteria.ai.dto.request.OtpCodeRequest
import ir.syteria.ai.util.safeApiCall
import kotlinx.coroutines.flow.FlowCollector

internal class VerifyLoginOtpFlow(
    private val mobile: String,
    private val code: String,
    private val repository: AuthRepositoryImpl,
) : suspend (FlowCollector<ApiResult<Unit>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<ApiResult<Unit>>) =
        collector.emit(
            with(repository) {
                // with(repository) makes the repository the implicit receiver; saveTokenAndToUnit,
                // not toUnit, is applied because this response carries an AuthTokenDto.
                safeApiCall(
                    VerifyLoginOtpResult(
                        repository,
                        OtpCodeRequest(mobile.toLatinDigits(), code.toLatinDigits())
                    )
                ).saveTokenAndToUnit()
            }
        )
}
