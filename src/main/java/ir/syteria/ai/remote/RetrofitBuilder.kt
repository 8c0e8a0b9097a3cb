package ir.syteria.ai.remote

import com.google.gson.GsonBuilder
import ir.syteria.ai.domain.manager.SessionManager
import ir.syteria.ai.local.RSharePref
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitBuilder {

    // آدرس پایه باید با '/' تمام شود. ویژگی JVM «app.base.url» در صورت تنظیم جای آن را می‌گیرد.
    private const val BASE_URL = "https://api-host.example/api/"

    // Only each request's line and its answer's status are logged: bodies carry passwords and tokens.
    fun loggingInterceptor(): HttpLoggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BASIC
        redactHeader("Authorization")
    }

    /**
     * هدرهای مشترک هر درخواست: Accept همیشه، و Authorization
     * فقط وقتی توکن ذخیره شده باشد. توکن را از [RSharePref] می‌خواند.
     */
    fun authInterceptor(sharePref: RSharePref): Interceptor = Interceptor { chain ->
        val token = sharePref.token
        val newRequest = chain.request().newBuilder()
            .addHeader("Accept", "application/json")
            .apply {
                if (!token.isNullOrBlank()) addHeader("Authorization", "Bearer $token")
            }
            .build()
        chain.proceed(newRequest)
    }

    /**
     * اگر درخواستی جواب 401 بگیرد و مسیرش زیر `/auth/...` نباشد،
     * [SessionManager.onUnauthorized] صدا زده می‌شود.
     */
    fun unauthorizedInterceptor(sessionManager: SessionManager): Interceptor = Interceptor { chain ->
        val request = chain.request()
        val response = chain.proceed(request)
        if (response.code == 401 && !request.url.encodedPath.contains("/auth/")) {
            sessionManager.onUnauthorized()
        }
        response
    }

    fun okHttpClient(
        loggingInterceptor: HttpLoggingInterceptor,
        vararg interceptors: Interceptor,
    ): OkHttpClient = OkHttpClient.Builder()
        .apply { interceptors.forEach { addInterceptor(it) } }
        .addInterceptor(loggingInterceptor)
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit = Retrofit.Builder()
        .addConverterFactory(
            GsonConverterFactory.create(
                GsonBuilder().setLenient().create()
            )
        )
        .baseUrl(System.getProperty("app.base.url") ?: BASE_URL)
        .client(okHttpClient)
        .build()
}
