/*
 * Defers the verifyRegisterCode call until invoked and returns the raw Retrofit response with a
 * VerifiedDto body; toLatinDigits is not applied here, so the request goes out exactly as built.
 */
package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.dto.auth.VerifiedDto
import ir.syteria.ai.dto.request.VerifyCodeRequest
import ir.syteria.ai.util.BaseResponse
import retrofit2.Response

internal class VerifyRegisterCodeResult(
    private val repository: AuthRepositoryImpl,
    private val request: VerifyCodeRequest
) : suspend () -> Response<BaseResponse<VerifiedDto>> {
    override suspend fun invoke(): Response<BaseResponse<VerifiedDto>> =
        repository.api.verifyRegisterCode(request)
}
