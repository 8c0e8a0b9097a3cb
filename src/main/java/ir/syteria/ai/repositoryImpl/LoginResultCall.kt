/*
 * Sends a login request through repository.api and returns the raw Retrofit response; each invoke
 * builds and sends a new request.
 */
package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.domain.util.toLatinDigits
import ir.syteria.ai.dto.auth.AuthTokenDto
import ir.syteria.ai.dto.request.LoginRequest
import ir.syteria.ai.util.BaseResponse
import retrofit2.Response

internal class LoginResultCall(
    private val repository: AuthRepositoryImpl,
    private val mobile: String,
    private val password: String,
) : suspend () -> Response<BaseResponse<AuthTokenDto>> {
    override suspend fun invoke(): Response<BaseResponse<AuthTokenDto>> {
        return repository.api.login(
            LoginRequest(
                mobile = mobile.toLatinDigits(),
                password = password,
            ),
        )
    }
}
