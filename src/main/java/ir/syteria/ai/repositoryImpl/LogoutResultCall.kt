/*
 * Calls the logout endpoint on repository.api and returns its Retrofit response unchanged, as a
 * zero-argument suspend function object.
 */
package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.util.BaseResponse
import retrofit2.Response

internal class LogoutResultCall(
    private val repository: AuthRepositoryImpl,
) : suspend () -> Response<BaseResponse<Unit>> {
    override suspend fun invoke(): Response<BaseResponse<Unit>> {
        return repository.api.logout()
    }
}
