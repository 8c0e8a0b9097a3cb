/*
 * Declares the backend's HTTP endpoints as Retrofit suspend functions, each returning a Response
 * wrapping a BaseResponse around the payload type. Because the result is a Response, a non-2xx
 * status comes back as a value rather than an exception, while network failures still throw. The
 * calls form ordered flows. Login ends in an AuthTokenDto, either through an OTP step or through a
 * password. Registration and password reset each take three steps. Media generation is submitted
 * once and then polled through check-status with a request_id. RetrofitBuilder adds the Accept and
 * Bearer headers to every call.
 */
package ir.syteria.ai.remote

import ir.syteria.ai.dto.AudioModelDto
import ir.syteria.ai.dto.AudioStatusDto
import ir.syteria.ai.dto.CreditPlanDto
import ir.syteria.ai.dto.GalleryPageDto
import ir.syteria.ai.dto.GenerateAudioDto
import ir.syteria.ai.dto.GenerateImageDto
import ir.syteria.ai.dto.GenerateVideoDto
import ir.syteria.ai.dto.GeoIrDto
import ir.syteria.ai.dto.HomeGalleryDto
import ir.syteria.ai.dto.ImageModelDto
import ir.syteria.ai.dto.ImageStatusDto
import ir.syteria.ai.dto.ImageToImageGenerateDto
import ir.syteria.ai.dto.ImageToImageModelDto
import ir.syteria.ai.dto.PromptExamplesDto
import ir.syteria.ai.dto.RayaRateDto
import ir.syteria.ai.dto.TransactionDto
import ir.syteria.ai.dto.UserProfileDto
import ir.syteria.ai.dto.VideoModelDto
import ir.syteria.ai.dto.VideoStatusDto
import ir.syteria.ai.dto.auth.AuthTokenDto
import ir.syteria.ai.dto.auth.OtpSentDto
import ir.syteria.ai.dto.auth.VerifiedDto
import ir.syteria.ai.dto.request.ForgetCodeRequest
import ir.syteria.ai.dto.request.ForgetPasswordRequest
import ir.syteria.ai.dto.request.ForgetRequest
import ir.syteria.ai.dto.request.GenerateAudioRequest
import ir.syteria.ai.dto.request.GenerateImageRequest
import ir.syteria.ai.dto.request.GenerateVideoRequest
import ir.syteria.ai.dto.request.LoginRequest
import ir.syteria.ai.dto.request.OtpCodeRequest
import ir.syteria.ai.dto.request.OtpRequest
import ir.syteria.ai.dto.request.RegisterPasswordRequest
import ir.syteria.ai.dto.request.RegisterRequest
import ir.syteria.ai.dto.request.UpdateProfileRequest
import ir.syteria.ai.dto.request.VerifyCodeRequest
import ir.syteria.ai.dto.request.VerifyIapRequest
import ir.syteria.ai.util.BaseResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * سرویس Retrofit برای API بک‌اند.
 *
 * هدرهای Bearer و Accept را [RetrofitBuilder.authInterceptor] اضافه می‌کند.
 */
interface ApiService {

    // region ── Auth (سناریوی ثبت نام / ورود) ─────────────────────────────────────

    @POST("auth/otp")
    suspend fun sendLoginOtp(@Body request: OtpRequest): Response<BaseResponse<OtpSentDto>>

    /**
     * Second step of OTP login: it is the call in this flow that yields an AuthTokenDto, closing
     * what sendLoginOtp opened without any password step.
     */
    @POST("auth/otp/code")
    suspend fun verifyLoginOtp(@Body request: OtpCodeRequest): Response<BaseResponse<AuthTokenDto>>

    /**
     * Password login reaches an AuthTokenDto in a single call, unlike the OTP, registration and
     * reset paths.
     */
    @POST("auth/login")
    suspend fun login(@Body request: LoginRequest): Response<BaseResponse<AuthTokenDto>>

    /**
     * Starts registration but only yields an OtpSentDto. No token exists until verifyRegisterCode
     * and then registerPassword have both succeeded.
     */
    @POST("auth/register")
    suspend fun register(@Body request: RegisterRequest): Response<BaseResponse<OtpSentDto>>

    /**
     * Middle registration step: it returns a VerifiedDto, not a token, so the flow must continue
     * to registerPassword.
     */
    @POST("auth/register/code")
    suspend fun verifyRegisterCode(@Body request: VerifyCodeRequest): Response<BaseResponse<VerifiedDto>>

    /**
     * Last of the three registration calls and the only one of them that returns an AuthTokenDto.
     */
    @POST("auth/register/password")
    suspend fun registerPassword(@Body request: RegisterPasswordRequest): Response<BaseResponse<AuthTokenDto>>

    // endregion

    // region ── Forget Password ───────────────────────────────────────────────────

    @POST("auth/forget")
    suspend fun sendForgetOtp(@Body request: ForgetRequest): Response<BaseResponse<OtpSentDto>>

    /**
     * Password reset mirrors registration: sendForgetOtp, then this code check returning a
     * VerifiedDto, then resetPassword.
     */
    @POST("auth/forget/code")
    suspend fun verifyForgetCode(@Body request: ForgetCodeRequest): Response<BaseResponse<VerifiedDto>>

    /**
     * Reset ends with an AuthTokenDto, so a successful reset also yields a token.
     */
    @POST("auth/forget/password")
    suspend fun resetPassword(@Body request: ForgetPasswordRequest): Response<BaseResponse<AuthTokenDto>>

    /**
     * Sends no body and expects no payload. Its path contains "/auth/", so unauthorizedInterceptor
     * does not call SessionManager.onUnauthorized on a 401 here.
     */
    @POST("auth/logout")
    suspend fun logout(): Response<BaseResponse<Unit>>

    // endregion

    // region ── Users ─────────────────────────────────────────────────────────────

    @GET("users/me")
    suspend fun getMe(): Response<BaseResponse<UserProfileDto>>

    /**
     * Shares the users/me path with getMe but uses PATCH. It answers with the same UserProfileDto
     * type that getMe returns.
     */
    @PATCH("users/me")
    suspend fun updateMe(@Body body: UpdateProfileRequest): Response<BaseResponse<UserProfileDto>>

    // endregion

    // region ── AI Models ─────────────────────────────────────────────────────────

    @GET("aiimage/models")
    suspend fun getImageModels(): Response<BaseResponse<List<ImageModelDto>>>

    /**
     * Each media kind uses one path prefix, aiimage, aivideo or aiaudio, across its models,
     * generate and check-status endpoints.
     */
    @GET("aivideo/models")
    suspend fun getVideoModels(): Response<BaseResponse<List<VideoModelDto>>>

    @GET("aiaudio/models")
    suspend fun getAudioModels(): Response<BaseResponse<List<AudioModelDto>>>

    // endregion

    // region ── Generation ────────────────────────────────────────────────────────

    @POST("aiimage/generate-image")
    suspend fun generateImage(@Body body: GenerateImageRequest): Response<BaseResponse<GenerateImageDto>>

    /**
     * After submission, progress is read through checkVideoStatus, which passes the request id as
     * the request_id query parameter.
     */
    @POST("aivideo/generate-video")
    suspend fun generateVideo(@Body body: GenerateVideoRequest): Response<BaseResponse<GenerateVideoDto>>

    @POST("aiaudio/generate-audio")
    suspend fun generateAudio(@Body body: GenerateAudioRequest): Response<BaseResponse<GenerateAudioDto>>

    // endregion

    // region ── Status / Polling (GET با query: request_id) ───────────────────────

    @GET("aiimage/check-status")
    suspend fun checkImageStatus(@Query("request_id") requestId: String): Response<BaseResponse<List<ImageStatusDto>>>

    /**
     * Like the image and audio checks, this returns a list of status entries rather than a single
     * object.
     */
    @GET("aivideo/check-status")
    suspend fun checkVideoStatus(@Query("request_id") requestId: String): Response<BaseResponse<List<VideoStatusDto>>>

    @GET("aiaudio/check-status")
    suspend fun checkAudioStatus(@Query("request_id") requestId: String): Response<BaseResponse<List<AudioStatusDto>>>

    // endregion

    // region ── Geo ───────────────────────────────────────────────────────────────

    @GET("app/geo-ir")
    suspend fun getGeoIr(): Response<BaseResponse<GeoIrDto>>

    // endregion

    // region ── AI Gallery ────────────────────────────────────────────────────────

    @GET("ai/gallery/model")
    suspend fun getHomeGallery(@Query("limit") limit: Int): Response<BaseResponse<HomeGalleryDto>>

    /**
     * Pagination is driven by the caller's page and limit. The encoded path ends in "auth" with no
     * trailing slash, so the "/auth/" test in unauthorizedInterceptor does not match it. A 401
     * here therefore still triggers SessionManager.onUnauthorized.
     */
    @GET("ai/gallery/auth")
    suspend fun getGallery(
        @Query("type") type: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
    ): Response<BaseResponse<GalleryPageDto>>

    /**
     * Takes no parameters; the examples come back inside one PromptExamplesDto.
     */
    @GET("ai/prompt-examples")
    suspend fun getPromptExamples(): Response<BaseResponse<PromptExamplesDto>>

    // endregion

    // region ── Image-to-Image ───────────────────────────────────────────────────

    /**
     * لیست مدل‌های ویرایش تصویر.
     */
    @GET("aiimage-to-image/models")
    suspend fun getImageToImageModels(): Response<BaseResponse<List<ImageToImageModelDto>>>

    /**
     * ثبت job ویرایش — multipart/form-data.
     * همهٔ لینک‌ها در یک فیلد image_url ([imageUrls]) و فایل‌ها در [imageFiles] فرستاده می‌شوند.
     */
    @Multipart
    @POST("aiimage-to-image/generate")
    suspend fun generateImageToImage(
        @Part("model") model: RequestBody,
        @Part("description") description: RequestBody,
        @Part("ratio") ratio: RequestBody,
        @Part("image_url") imageUrls: RequestBody?,
        @Part imageFiles: List<MultipartBody.Part>,
    ): Response<BaseResponse<ImageToImageGenerateDto>>

    // endregion

    // region ── PRO Plans / Billing / IAP ─────────────────────────────────────────

    @GET("payment/plans")
    suspend fun getCreditPlans(): Response<BaseResponse<List<CreditPlanDto>>>

    /**
     * Paged by page and limit like getGallery, but it returns a bare list with no page wrapper
     * DTO.
     */
    @GET("billing/transactions")
    suspend fun getTransactions(
        @Query("source") source: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
    ): Response<BaseResponse<List<TransactionDto>>>

    @GET("raya/current")
    suspend fun getRayaRate(): Response<BaseResponse<RayaRateDto>>

    /**
     * The payload is Unit, so success can only be read from the HTTP status and the BaseResponse
     * fields.
     */
    @POST("payment/iap/verify")
    suspend fun verifyIapPurchase(@Body body: VerifyIapRequest): Response<BaseResponse<Unit>>

    // endregion
}
