/*
 * Defers the verifyForgetCode call until invoked and returns the raw Retrofit response with a
 * VerifiedDto body; the request is sent unchanged, since VerifyForgetCodeFlow normalizes digits
 * beforehand.
 */
package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.dto.auth.VerifiedDto
import ir.syteria.ai.dto.request.ForgetCodeRequest
import ir.syteria.ai.util.BaseResponse
import retrofit2.Response

internal class VerifyForgetCodeResult(
    private val repository: AuthRepositoryImpl,
    private val request: ForgetCodeRequest
) : suspend () -> Response<BaseResponse<VerifiedDto>> {
    override suspend fun invoke(): Response<BaseResponse<VerifiedDto>> =
        repository.api.verifyForgetCode(request)
}
