/*
 * Serves login state and the current user's profile from the stored token, a remote API and a
 * time-limited in-memory cache. getProfile answers from the cache unless a refresh is forced or
 * the token differs from the one recorded when the cache was filled. Otherwise it calls the API.
 * Both flows handle a successful result the same way: the profile goes to UserManager and the
 * cache, and the token is recorded. Both flows run on the IO dispatcher.
 */
package ir.syteria.ai.repositoryImpl

import ir.syteria.ai.domain.manager.UserManager
import ir.syteria.ai.domain.model.UserProfile
import ir.syteria.ai.domain.repository.ProfileRepository
import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.dto.request.UpdateProfileRequest
import ir.syteria.ai.local.RSharePref
import ir.syteria.ai.remote.ApiService
import ir.syteria.ai.util.CacheTtl
import ir.syteria.ai.util.TtlCache
import ir.syteria.ai.util.safeApiCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ProfileRepositoryImpl(
    val api: ApiService,
    private val sharePref: RSharePref,
    private val userManager: UserManager,
) : ProfileRepository {

    // token اون لحظه‌ای که کش از پاسخ سرور پر شده — هر بار که کش
    // از سرور پر می‌شه همین مقدار هم تازه می‌شه.
    @Volatile
    private var cachedForToken: String? = null
    private val profileCache = TtlCache<UserProfile>(CacheTtl.PROFILE)

    /**
     * A null or blank token means logged out.
     */
    override fun isLoggedIn(): Boolean = !sharePref.token.isNullOrBlank()

    override fun getSessionToken(): String = sharePref.token.orEmpty()

    override fun getProfile(forceRefresh: Boolean): Flow<ApiResult<UserProfile>> = flow {
        // اگه توکن عوض شده (logout/login کاربر دیگه)، کش قبلی رو دور بریز.
        // force-refresh هم همیشه از سرور می‌خونه.
        val currentToken = sharePref.token
        if (currentToken != cachedForToken) {
            profileCache.clear()
        }
        // The token check above still runs on a forced refresh, so a stale cache is cleared either
        // way.
        val cached = if (forceRefresh) null else profileCache.get()
        if (cached != null) {
            emit(ApiResult.Success(cached))
            return@flow
        }
        val result = safeApiCall({ api.getMe() }) { it.toDomain() }
        if (result is ApiResult.Success) {
            // A Success with null data is still emitted, but it fills no cache and records no
            // token.
            result.data?.let { profile ->
                userManager.setUser(profile)
                profileCache.put(profile)
                // Records the token read before the request, which keeps the cache tied to the
                // session it was fetched for.
                cachedForToken = currentToken
            }
        }
        emit(result)
    }.flowOn(Dispatchers.IO)

    override fun updateProfile(
        name: String,
        email: String,
        currentPassword: String,
        password: String,
        confirmPassword: String,
    ): Flow<ApiResult<UserProfile>> = flow {
        val result = safeApiCall({
            api.updateMe(
                UpdateProfileRequest(
                    name = name,
                    email = email,
                    currentPassword = currentPassword,
                    password = password,
                    confirmPassword = confirmPassword,
                )
            )
        }) { it.toDomain() }
        if (result is ApiResult.Success) {
            result.data?.let { profile ->
                userManager.setUser(profile)
                profileCache.put(profile)
                // Unlike getProfile, this reads the token again after the request completes.
                cachedForToken = sharePref.token
            }
        }
        emit(result)
    }.flowOn(Dispatchers.IO)
}
