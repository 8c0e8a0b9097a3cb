/*
 * Registers the data layer with Koin. The network stack is a chain of singletons: logging
 * interceptor, then OkHttpClient, then Retrofit, then ApiService. Local storage and the user and
 * session managers share one preferences instance, and each repository interface is bound to an
 * implementation built from those pieces. Because every get() resolves across the four modules,
 * they only work when loaded together, which dataModule does.
 */
package ir.syteria.ai.di

import ir.syteria.ai.domain.manager.SessionManager
import ir.syteria.ai.domain.manager.UserManager
import ir.syteria.ai.domain.repository.AudioRepository
import ir.syteria.ai.domain.repository.AuthRepository
import ir.syteria.ai.domain.repository.BillingRepository
import ir.syteria.ai.domain.repository.DocsRepository
import ir.syteria.ai.domain.repository.FileDownloader
import ir.syteria.ai.domain.repository.HomeRepository
import ir.syteria.ai.domain.repository.ImageRepository
import ir.syteria.ai.domain.repository.ImageToImageRepository
import ir.syteria.ai.domain.repository.PaymentRepository
import ir.syteria.ai.domain.repository.ProfileRepository
import ir.syteria.ai.domain.repository.PromptRepository
import ir.syteria.ai.domain.repository.VideoRepository
import ir.syteria.ai.downloader.AndroidFileDownloaderImpl
import ir.syteria.ai.local.RSharePref
import ir.syteria.ai.manager.SessionManagerImpl
import ir.syteria.ai.manager.UserManagerImpl
import ir.syteria.ai.remote.ApiService
import ir.syteria.ai.remote.RetrofitBuilder
import ir.syteria.ai.repositoryImpl.AudioRepositoryImpl
import ir.syteria.ai.repositoryImpl.AuthRepositoryImpl
import ir.syteria.ai.repositoryImpl.BillingRepositoryImpl
import ir.syteria.ai.repositoryImpl.DocsRepositoryImpl
import ir.syteria.ai.repositoryImpl.HomeRepositoryImpl
import ir.syteria.ai.repositoryImpl.ImageRepositoryImpl
import ir.syteria.ai.repositoryImpl.ImageToImageRepositoryImpl
import ir.syteria.ai.repositoryImpl.PaymentRepositoryImpl
import ir.syteria.ai.repositoryImpl.ProfileRepositoryImpl
import ir.syteria.ai.repositoryImpl.PromptRepositoryImpl
import ir.syteria.ai.repositoryImpl.VideoRepositoryImpl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module
import retrofit2.Retrofit

val remoteModule = module {

    single<HttpLoggingInterceptor> {
        RetrofitBuilder.loggingInterceptor()
    }

    single<OkHttpClient> {
        // The client pulls RSharePref and SessionManager from localModule, so building the network
        // graph fails if localModule is not loaded.
        RetrofitBuilder.okHttpClient(
            loggingInterceptor = get(),
            RetrofitBuilder.authInterceptor(get<RSharePref>()),
            RetrofitBuilder.unauthorizedInterceptor(sessionManager = get())
        )
    }

    single<Retrofit> {
        RetrofitBuilder.provideRetrofit(
            okHttpClient = get()
        )
    }

    single<ApiService> {
        // Retrofit generates the ApiService implementation once here, and every repository below
        // gets that same instance.
        get<Retrofit>().create(ApiService::class.java)
    }

}
val localModule = module {
    // The context argument is resolved from the container, so Koin must be started with a context
    // registered.
    single<RSharePref> { RSharePref(context = get()) }
    single<UserManager> { UserManagerImpl(prefs = get()) }
    // The session manager receives the same RSharePref and UserManager singletons that the
    // repositories use, so all of them see the same stored state.
    single<SessionManager> { SessionManagerImpl(get<RSharePref>(), get<UserManager>()) }
}

val repositoryModule = module {
    // Koin resolves ProfileRepository only on first request, so the order of definitions inside
    // this module does not matter.
    single<AuthRepository> { AuthRepositoryImpl(get<ApiService>(), get<RSharePref>(), get<UserManager>(), get<ProfileRepository>()) }
    single<ImageRepository> { ImageRepositoryImpl(api = get()) }
    single<ImageToImageRepository> { ImageToImageRepositoryImpl(api = get()) }
    single<VideoRepository> { VideoRepositoryImpl(api = get()) }
    single<AudioRepository> { AudioRepositoryImpl(api = get()) }
    single<DocsRepository> { DocsRepositoryImpl(get<ApiService>(), get<RSharePref>()) }
    single<HomeRepository> { HomeRepositoryImpl(get<ApiService>(), get<RSharePref>()) }
    single<ProfileRepository> { ProfileRepositoryImpl(get<ApiService>(), get<RSharePref>(), get<UserManager>()) }
    single<PromptRepository> { PromptRepositoryImpl(api = get()) }
    single<BillingRepository> { BillingRepositoryImpl(api = get()) }
    single<PaymentRepository> { PaymentRepositoryImpl(get<ApiService>(), get<RSharePref>()) }
}

val downloadModule = module {
    // androidApplication() throws unless Koin was started with an Android context.
    single<FileDownloader> { AndroidFileDownloaderImpl(androidApplication()) }
}

val dataModule = module {
    // Loading dataModule alone brings in every binding from all four modules.
    includes(remoteModule, localModule, repositoryModule, downloadModule)
}
