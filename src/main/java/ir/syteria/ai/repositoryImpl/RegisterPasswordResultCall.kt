/*
 * Posts an already built RegisterPasswordRequest through repository.api.registerPassword and
 * returns the Retrofit response unchanged. It adds no digit handling, so RegisterPasswordFlow
 * prepares the fields first.
 */
package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.dto.auth.AuthTokenDto
import ir.syteria.ai.dto.request.RegisterPasswordRequest
import ir.syteria.ai.util.BaseResponse
import retrofit2.Response

internal class RegisterPasswordResultCall(
    private val repository: AuthRepositoryImpl,
    private val request: RegisterPasswordRequest,
) : suspend () -> Response<BaseResponse<AuthTokenDto>> {
    override suspend fun invoke(): Response<BaseResponse<AuthTokenDto>> {
        return repository.api.registerPassword(request)
    }
}
