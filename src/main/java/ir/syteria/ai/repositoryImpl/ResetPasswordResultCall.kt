/*
 * Sends a prepared ForgetPasswordRequest to repository.api.resetPassword and returns the Retrofit
 * response unchanged, so ResetPasswordFlow handles the digits of mobile and code.
 */
package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.dto.auth.AuthTokenDto
import ir.syteria.ai.dto.request.ForgetPasswordRequest
import ir.syteria.ai.util.BaseResponse
import retrofit2.Response

internal class ResetPasswordResultCall(
    private val repository: AuthRepositoryImpl,
    private val request: ForgetPasswordRequest,
) : suspend () -> Response<BaseResponse<AuthTokenDto>> {
    override suspend fun invoke(): Response<BaseResponse<AuthTokenDto>> {
        return repository.api.resetPassword(request)
    }
}
