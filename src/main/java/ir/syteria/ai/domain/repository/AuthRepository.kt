/*
 * Declares the account sign-in, password-recovery, registration and logout operations; every one
 * returns a Flow of ApiResult<Unit>, so callers learn only success or failure, never a payload.
 */
package ir.syteria.ai.domain.repository

import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

interface AuthRepository {

    fun sendLoginOtp(mobile: String): Flow<ApiResult<Unit>>

    fun verifyLoginOtp(mobile: String, code: String): Flow<ApiResult<Unit>>

    fun login(mobile: String, password: String): Flow<ApiResult<Unit>>

    fun sendForgetOtp(mobile: String): Flow<ApiResult<Unit>>

    fun verifyForgetCode(mobile: String, code: String): Flow<ApiResult<Unit>>

    fun resetPassword(mobile: String, code: String, password: String): Flow<ApiResult<Unit>>

    fun register(mobile: String): Flow<ApiResult<Unit>>

    fun verifyRegisterCode(mobile: String, code: String): Flow<ApiResult<Unit>>

    /**
     * Unlike the other calls, this one also carries the account's name and email, along with the
     * mobile, code and new password.
     */
    fun registerPassword(
        mobile: String,
        code: String,
        password: String,
        name: String,
        email: String,
    ): Flow<ApiResult<Unit>>

    fun logout(): Flow<ApiResult<Unit>>
}
