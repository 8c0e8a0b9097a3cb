/*
 * Defers the verifyLoginOtp call until invoked and returns the raw Retrofit response with an
 * AuthTokenDto body; the request is sent unchanged, since VerifyLoginOtpFlow normalizes digits
 * beforehand.
 */
package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.dto.auth.AuthTokenDto
import ir.syteria.ai.dto.request.OtpCodeRequest
import ir.syteria.ai.util.BaseResponse
import retrofit2.Response

internal class VerifyLoginOtpResult(
    private val repository: AuthRepositoryImpl,
    private val request: OtpCodeRequest
) : suspend () -> Response<BaseResponse<AuthTokenDto>> {
    override suspend fun invoke(): Response<BaseResponse<AuthTokenDto>> =
        repository.api.verifyLoginOtp(request)
}
