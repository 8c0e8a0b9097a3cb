/*
 * Wraps each authentication endpoint in a cold Flow that runs on the IO dispatcher and emits one
 * ApiResult<Unit>. Request objects built with this repository do the actual calls through
 * safeApiCall, and the typed result is then reduced to Unit. Login results also pass through
 * saveTokenAndToUnit, which stores the token in RSharePref, sets the user in UserManager and
 * reloads the profile before success is reported. Nothing runs until a flow is collected, and each
 * collection repeats the request.
 */
package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.domain.manager.UserManager
import ir.syteria.ai.domain.model.UserProfile
import ir.syteria.ai.domain.repository.AuthRepository
import ir.syteria.ai.domain.repository.ProfileRepository
import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.dto.auth.AuthTokenDto
import ir.syteria.ai.dto.auth.AuthUserDto
import ir.syteria.ai.local.RSharePref
import ir.syteria.ai.remote.ApiService
import ir.syteria.ai.util.safeApiCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class AuthRepositoryImpl(
    internal val api: ApiService,
    private val sharePref: RSharePref,
    private val userManager: UserManager,
    private val profileRepository: ProfileRepository
) : AuthRepository {

    override fun register(mobile: String): Flow<ApiResult<Unit>> = flow {
        // Only success or failure is passed on here, and no token is stored on registration.
        val result = safeApiCall(RegisterResultCall(this@AuthRepositoryImpl, mobile))
        emit(result.toUnit())
    }.flowOn(Dispatchers.IO)

    override fun verifyRegisterCode(mobile: String, code: String): Flow<ApiResult<Unit>> =
        verifyRegisterCodeFlow(mobile, code).flowOn(Dispatchers.IO)

    override fun registerPassword(
        mobile: String,
        code: String,
        password: String,
        name: String,
        email: String
    ): Flow<ApiResult<Unit>> =
        flow(RegisterPasswordFlow(mobile, code, password, name, email, this)).flowOn(Dispatchers.IO)

    override fun login(mobile: String, password: String): Flow<ApiResult<Unit>> = flow {
        val result = safeApiCall(LoginResultCall(this@AuthRepositoryImpl, mobile, password))
        // Unlike register, the token is saved here, so a Success means a local session now exists.
        emit(result.saveTokenAndToUnit())
    }.flowOn(Dispatchers.IO)

    override fun sendLoginOtp(mobile: String): Flow<ApiResult<Unit>> = flow {
        emit(safeApiCall(SendLoginOtpResult(this@AuthRepositoryImpl, mobile)).toUnit())
    }.flowOn(Dispatchers.IO)

    override fun verifyLoginOtp(mobile: String, code: String): Flow<ApiResult<Unit>> =
        flow(VerifyLoginOtpFlow(mobile, code, this)).flowOn(Dispatchers.IO)

    override fun sendForgetOtp(mobile: String): Flow<ApiResult<Unit>> = flow {
        emit(safeApiCall(SendForgetOtpResult(this@AuthRepositoryImpl, mobile)).toUnit())
    }.flowOn(Dispatchers.IO)

    override fun verifyForgetCode(mobile: String, code: String): Flow<ApiResult<Unit>> =
        flow(VerifyForgetCodeFlow(mobile, code, this)).flowOn(Dispatchers.IO)

    // The returned token is stored as on sign-in, so the user is signed in after resetting.
    override fun resetPassword(mobile: String, code: String, password: String): Flow<ApiResult<Unit>> =
        flow(ResetPasswordFlow(mobile, code, password, this)).flowOn(Dispatchers.IO)

    override fun logout(): Flow<ApiResult<Unit>> = flow {
        // Sent while the token is still stored; the local session is cleared after, whatever the outcome
        val result = safeApiCall(LogoutResultCall(this@AuthRepositoryImpl)).toUnit()
        sharePref.clearAll()
        userManager.clear()
        emit(result)
    }.flowOn(Dispatchers.IO)

    /**
     * The error message and code are kept, so callers still see server failures after the payload
     * is dropped.
     */
    internal fun <T> ApiResult<T>.toUnit(): ApiResult<Unit> =
        when (this) {
            is ApiResult.Success -> ApiResult.Success(Unit)
            is ApiResult.Error -> ApiResult.Error(message, code)
        }

    internal suspend fun ApiResult<AuthTokenDto>.saveTokenAndToUnit(): ApiResult<Unit> = when (this) {
        is ApiResult.Success -> {
            val dto = data
            val accessToken = dto?.accessToken
            // A missing body, or a null, empty or blank token, becomes an error even though the
            // call succeeded, and nothing is stored.
            if (dto == null || accessToken.isNullOrBlank()) {
                ApiResult.Error("توکن دریافت نشد")
            } else {
                saveSession(accessToken, dto.user)
                // Waits for the first profile emission, so the profile is refreshed before Success
                // reaches the collector. The emitted value itself is ignored.
                profileRepository.getProfile(forceRefresh = true).first()
                ApiResult.Success(Unit)
            }
        }
        is ApiResult.Error -> ApiResult.Error(message, code)
    }

    private fun saveSession(accessToken: String, user: AuthUserDto?) {
        sharePref.saveToken(accessToken)
        // If the response has no user, only the token is saved and UserManager keeps its previous
        // state.
        user?.let { userManager.setUser(it.toUserProfile()) }
    }

    /**
     * Null fields become empty strings or a 0 balance, and raya is always 0. For example, a user
     * with only a mobile yields a profile with phone set and every other field blank.
     */
    private fun AuthUserDto.toUserProfile(): UserProfile =
        UserProfile(
            id = id.orEmpty(),
            name = name.orEmpty(),
            email = email.orEmpty(),
            phone = mobile.orEmpty(),
            balanceRial = balanceRial ?: 0L,
            raya = 0
        )
}
