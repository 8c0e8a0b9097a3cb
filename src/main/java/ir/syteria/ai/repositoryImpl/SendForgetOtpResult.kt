/*
 * Wraps the sendForgetOtp API call in a suspend function object, so nothing is sent until it is
 * invoked.
 */
package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.domain.util.toLatinDigits
import ir.syteria.ai.dto.auth.OtpSentDto
import ir.syteria.ai.dto.request.ForgetRequest
import ir.syteria.ai.util.BaseResponse
import retrofit2.Response

internal class SendForgetOtpResult(
    private val repository: AuthRepositoryImpl,
    private val mobile: String
) : suspend () -> Response<BaseResponse<OtpSentDto>> {
    /**
     * The mobile is passed through toLatinDigits before being placed in the ForgetRequest body.
     */
    override suspend fun invoke(): Response<BaseResponse<OtpSentDto>> =
        repository.api.sendForgetOtp(ForgetRequest(mobile.toLatinDigits()))
}
