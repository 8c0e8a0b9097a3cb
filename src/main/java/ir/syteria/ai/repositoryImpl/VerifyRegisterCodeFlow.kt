/*
 * Verifies a registration code as a one-shot Flow. Both mobile and code pass through toLatinDigits
 * before the request is built.
 */
package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.domain.util.toLatinDigits
import ir.syteria.ai.dto.request.VerifyCodeRequest
import ir.syteria.ai.util.safeApiCall
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun AuthRepositoryImpl.verifyRegisterCodeFlow(
    mobile: String,
    code: String,
): Flow<ApiResult<Unit>> = flow {
    val req = VerifyCodeRequest(mobile.toLatinDigits(), code.toLatinDigits())
    // toUnit converts the result so collectors receive ApiResult<Unit>.
    val result = safeApiCall(VerifyRegisterCodeResult(this@verifyRegisterCodeFlow, req))
    emit(result.toUnit())
}
