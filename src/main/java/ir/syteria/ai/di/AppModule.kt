/*
 * Registers the app's screen ViewModels, plus a few shared helpers, with Koin so screens can
 * obtain them already wired. Each ViewModel definition pulls its use cases from the container by
 * type with get, and those types must already be loaded in Koin when the ViewModel is first
 * created. Definitions marked with a SavedStateHandle parameter expect that handle to be passed in
 * as a definition parameter when the ViewModel is requested. ClipboardHelper, StoreFlavor and
 * WebCheckoutGuard are singletons, so the ViewModels that use them share one instance each.
 * appModules bundles everything, so starting Koin with it loads every definition here.
 */
package ir.syteria.ai.di

import androidx.lifecycle.SavedStateHandle
import ir.syteria.ai.billing.StoreBilling
import ir.syteria.ai.billing.WebCheckoutGuard
import ir.syteria.ai.domain.model.StoreFlavor
import ir.syteria.ai.domain.usecase.InvalidateMediaCachesUseCase
import ir.syteria.ai.domain.usecase.MediaDownloadUseCase
import ir.syteria.ai.domain.usecase.audio.CheckAudioStatusUseCase
import ir.syteria.ai.domain.usecase.audio.CreateAudioUseCase
import ir.syteria.ai.domain.usecase.audio.GetAudioModelsUseCase
import ir.syteria.ai.domain.usecase.auth.AuthUseCase
import ir.syteria.ai.domain.usecase.auth.LoginUseCase
import ir.syteria.ai.domain.usecase.auth.RegisterCodeUseCase
import ir.syteria.ai.domain.usecase.auth.RegisterPasswordUseCase
import ir.syteria.ai.domain.usecase.auth.ResetPasswordUseCase
import ir.syteria.ai.domain.usecase.auth.SendForgetOtpUseCase
import ir.syteria.ai.domain.usecase.auth.SendOtpUseCase
import ir.syteria.ai.domain.usecase.auth.VerifyForgetCodeUseCase
import ir.syteria.ai.domain.usecase.auth.VerifyOtpUseCase
import ir.syteria.ai.domain.usecase.billing.GetTransactionsUseCase
import ir.syteria.ai.domain.usecase.docs.GetGalleryUseCase
import ir.syteria.ai.domain.usecase.home.GetHomepageUseCase
import ir.syteria.ai.domain.usecase.image.CheckImageStatusUseCase
import ir.syteria.ai.domain.usecase.image.CreateImageUseCase
import ir.syteria.ai.domain.usecase.image.GetAiModelsUseCase
import ir.syteria.ai.domain.usecase.imageToImage.GenerateImageToImageUseCase
import ir.syteria.ai.domain.usecase.imageToImage.GetImageToImageModelsUseCase
import ir.syteria.ai.domain.usecase.payment.ClearPendingPurchaseUseCase
import ir.syteria.ai.domain.usecase.payment.GetCreditPlansUseCase
import ir.syteria.ai.domain.usecase.payment.GetPendingPurchasesUseCase
import ir.syteria.ai.domain.usecase.payment.GetRayaRateUseCase
import ir.syteria.ai.domain.usecase.payment.GetWebCheckoutUrlUseCase
import ir.syteria.ai.domain.usecase.payment.IsCallerInIranUseCase
import ir.syteria.ai.domain.usecase.payment.SavePendingPurchaseUseCase
import ir.syteria.ai.domain.usecase.payment.ValidateStorePurchaseUseCase
import ir.syteria.ai.domain.usecase.profile.GetCurrentUserUseCase
import ir.syteria.ai.domain.usecase.profile.GetProfileUseCase
import ir.syteria.ai.domain.usecase.profile.IsLoggedInUseCase
import ir.syteria.ai.domain.usecase.profile.LogoutUseCase
import ir.syteria.ai.domain.usecase.profile.UpdateProfileUseCase
import ir.syteria.ai.domain.usecase.prompt.GetPromptExamplesUseCase
import ir.syteria.ai.domain.usecase.video.CheckVideoStatusUseCase
import ir.syteria.ai.domain.usecase.video.CreateVideoUseCase
import ir.syteria.ai.domain.usecase.video.GetVideoModelsUseCase
import ir.syteria.ai.ui.authentication.auth.AuthViewModel
import ir.syteria.ai.ui.authentication.forgetpassword.ForgetPasswordViewModel
import ir.syteria.ai.ui.authentication.login.LoginViewModel
import ir.syteria.ai.ui.authentication.otp.OtpViewModel
import ir.syteria.ai.ui.authentication.register.RegisterViewModel
import ir.syteria.ai.ui.billing.TransactionsViewModel
import ir.syteria.ai.ui.credit.PurchaseCreditViewModel
import ir.syteria.ai.ui.docs.DocsViewModel
import ir.syteria.ai.ui.home.HomeViewModel
import ir.syteria.ai.ui.image.ImageGenViewModel
import ir.syteria.ai.ui.imageToImage.ImageToImageViewModel
import ir.syteria.ai.ui.profile.ProfileViewModel
import ir.syteria.ai.ui.splash.SplashViewModel
import ir.syteria.ai.ui.video.VideoGenViewModel
import ir.syteria.ai.ui.voice.VoiceGenViewModel
import ir.syteria.ai.util.ClipboardHelper
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin resolves definitions lazily when they are requested, so the order of definitions inside
 * this block does not matter; for example, ClipboardHelper is declared after ImageGenViewModel yet
 * is available to it.
 */
val uiModule = module {
        // A viewModel definition builds a new instance per ViewModel owner, and a get for a type
        // with no loaded definition fails when that instance is created, not when the module
        // loads.
        viewModel { AuthViewModel(get<AuthUseCase>()) }
        viewModel { LoginViewModel(get<LoginUseCase>()) }
        viewModel { RegisterViewModel(get<RegisterPasswordUseCase>()) }
        // The handle is taken from the parameters supplied at the request site; if none are
        // supplied, destructuring the first parameter fails and no OtpViewModel is built.
        viewModel { (handle: SavedStateHandle) ->
                OtpViewModel(
                    handle,
                    get<AuthUseCase>(),
                    get<RegisterCodeUseCase>(),
                    get<SendOtpUseCase>(),
                    get<VerifyOtpUseCase>(),
                    get<SendForgetOtpUseCase>(), // sendForgetOtp
                    get<VerifyForgetCodeUseCase>() // verifyForgetCode
            )
        }
        // The handle is passed first, matching the positional order of ForgetPasswordViewModel's
        // constructor.
        viewModel { (handle: SavedStateHandle) ->
                ForgetPasswordViewModel(handle, get<ResetPasswordUseCase>())
        }
        // Named arguments bind each dependency to its constructor parameter, so reordering these
        // lines does not change the wiring.
        viewModel { (handle: SavedStateHandle) ->
                ImageGenViewModel(
                    getAiModelsUseCase = get<GetAiModelsUseCase>(),
                    createImageUseCase = get<CreateImageUseCase>(),
                    checkImageStatusUseCase = get<CheckImageStatusUseCase>(),
                    getPromptExamplesUseCase = get<GetPromptExamplesUseCase>(),
                    downloader = get<MediaDownloadUseCase>(),
                    invalidateMediaCaches = get<InvalidateMediaCachesUseCase>(),
                    getProfile = get<GetProfileUseCase>(),
                    clipboardHelper = get<ClipboardHelper>(),
                    savedStateHandle = handle
            )
        }
        // No SavedStateHandle is requested here, so this ViewModel's state is not restored from a
        // saved handle through this definition.
        viewModel {
                ImageToImageViewModel(
                                getModels = get<GetImageToImageModelsUseCase>(),
                                generateImage = get<GenerateImageToImageUseCase>(),
                                getProfile = get<GetProfileUseCase>()
                )
        }
        // androidContext() throws unless Koin was started with an Android context, and single
        // makes the image, video and voice ViewModels share this one helper.
        single { ClipboardHelper(androidContext()) }
        viewModel {
                // The five profile and session use cases are named arguments, so their order here
                // does not affect which parameter receives which.
                ProfileViewModel(
                    getProfile = get<GetProfileUseCase>(),
                    getCurrentUser = get<GetCurrentUserUseCase>(),
                    isLoggedIn = get<IsLoggedInUseCase>(),
                    logout = get<LogoutUseCase>(),
                    updateProfile = get<UpdateProfileUseCase>()
            )
        }
        // SplashViewModel receives the same WebCheckoutGuard singleton that
        // PurchaseCreditViewModel receives below.
        viewModel { SplashViewModel(get<GetProfileUseCase>(), get<IsLoggedInUseCase>(), get<WebCheckoutGuard>()) }
        // MediaDownloadUseCase is requested by type here and in Home and the three generator
        // ViewModels, and each resolves whatever single definition Koin holds for it.
        viewModel { DocsViewModel(get<GetGalleryUseCase>(), get<MediaDownloadUseCase>()) }
        // The handle is the second constructor argument here, unlike the Otp and ForgetPassword
        // definitions, where it comes first.
        viewModel { (handle: SavedStateHandle) -> TransactionsViewModel(get<GetTransactionsUseCase>(), handle) }
        viewModel { HomeViewModel(get<GetHomepageUseCase>(), get<MediaDownloadUseCase>(), get<GetCurrentUserUseCase>()) }
        // Store payments. Flavor and guard are singletons; the StoreBilling
        // adapter may not be registered, so it is resolved with getOrNull.
        single { StoreFlavor.from("direct") }
        // The guard is built once from IsCallerInIranUseCase and then reused for every later
        // resolution of WebCheckoutGuard.
        single { WebCheckoutGuard(get<IsCallerInIranUseCase>()) }
        viewModel {
                // These twelve arguments are positional, so they must stay in the constructor's
                // order, and the final one is null when no StoreBilling definition is loaded.
                // StoreFlavor always resolves to the single instance built from the fixed value
                // "direct".
                PurchaseCreditViewModel(
                                get<GetRayaRateUseCase>(),
                                get<GetCreditPlansUseCase>(),
                                get<ValidateStorePurchaseUseCase>(),
                                get<GetWebCheckoutUrlUseCase>(),
                                get<SavePendingPurchaseUseCase>(),
                                get<GetPendingPurchasesUseCase>(),
                                get<ClearPendingPurchaseUseCase>(),
                                get<GetProfileUseCase>(),
                                get<IsLoggedInUseCase>(),
                                get<StoreFlavor>(),
                                get<WebCheckoutGuard>(),
                                getOrNull<StoreBilling>()
                )
        }
        // VideoGenViewModel has the same dependencies as ImageGenViewModel, with the video model,
        // create and status use cases in place of the image ones.
        viewModel { (handle: SavedStateHandle) ->
                VideoGenViewModel(
                    getVideoModelsUseCase = get<GetVideoModelsUseCase>(),
                    createVideoUseCase = get<CreateVideoUseCase>(),
                    checkVideoStatusUseCase = get<CheckVideoStatusUseCase>(),
                    getPromptExamplesUseCase = get<GetPromptExamplesUseCase>(),
                    downloader = get<MediaDownloadUseCase>(),
                    invalidateMediaCaches = get<InvalidateMediaCachesUseCase>(),
                    getProfile = get<GetProfileUseCase>(),
                    clipboardHelper = get<ClipboardHelper>(),
                    savedStateHandle = handle
            )
        }
        // Unlike the image and video definitions, this one gets no GetPromptExamplesUseCase and
        // otherwise follows the same wiring.
        viewModel { (handle: SavedStateHandle) ->
                VoiceGenViewModel(
                    getAudioModelsUseCase = get<GetAudioModelsUseCase>(),
                    createAudioUseCase = get<CreateAudioUseCase>(),
                    checkAudioStatusUseCase = get<CheckAudioStatusUseCase>(),
                    downloader = get<MediaDownloadUseCase>(),
                    invalidateMediaCaches = get<InvalidateMediaCachesUseCase>(),
                    getProfile = get<GetProfileUseCase>(),
                    clipboardHelper = get<ClipboardHelper>(),
                    savedStateHandle = handle
            )
        }
}

/**
 * includes merges uiModule's definitions into this module, so callers can load appModules alone
 * and get every definition above.
 */
val appModules = module {
        includes(uiModule)
}
