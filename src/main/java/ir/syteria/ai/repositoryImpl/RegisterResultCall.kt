/*
 * Wraps the register endpoint: invoke builds a RegisterRequest from mobile after toLatinDigits and
 * returns the Retrofit response with its OtpSentDto body, with no token handling.
 */
package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.domain.util.toLatinDigits
import ir.syteria.ai.dto.auth.OtpSentDto
import ir.syteria.ai.dto.request.RegisterRequest
import ir.syteria.ai.util.BaseResponse
import retrofit2.Response

internal class RegisterResultCall(
    private val repository: AuthRepositoryImpl,
    private val mobile: String,
) : suspend () -> Response<BaseResponse<OtpSentDto>> {
    override suspend fun invoke(): Response<BaseResponse<OtpSentDto>> {
        return repository.api.register(RegisterRequest(mobile.toLatinDigits()))
    }
}
