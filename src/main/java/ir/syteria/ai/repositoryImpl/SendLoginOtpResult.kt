/*
 * Wraps the sendLoginOtp API call in a suspend function object, so nothing is sent until it is
 * invoked.
 */
package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.domain.util.toLatinDigits
import ir.syteria.ai.dto.auth.OtpSentDto
import ir.syteria.ai.dto.request.OtpRequest
import ir.syteria.ai.util.BaseResponse
import retrofit2.Response

internal class SendLoginOtpResult(
    private val repository: AuthRepositoryImpl,
    private val mobile: String
) : suspend () -> Response<BaseResponse<OtpSentDto>> {
    /**
     * The mobile is passed through toLatinDigits before being placed in the OtpRequest body.
     */
    override suspend fun invoke(): Response<BaseResponse<OtpSentDto>> =
        repository.api.sendLoginOtp(OtpRequest(mobile.toLatinDigits()))
}
