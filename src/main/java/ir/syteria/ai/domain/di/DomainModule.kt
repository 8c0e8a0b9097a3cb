/*
 * Registers the domain use cases with Koin so callers can request each one by type. Each entry is
 * a factory lambda that builds a use case from dependencies that get() finds by constructor
 * parameter type. Loading the module only stores the lambdas; nothing is built until a use case is
 * first requested. This module has to be loaded into the same Koin application as the module that
 * binds the injected types. Definition order does not matter, but any type that has no binding
 * fails when it is resolved, not when the module is loaded.
 */
package ir.syteria.ai.domain.di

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
import ir.syteria.ai.domain.usecase.profile.GetSessionTokenUseCase
import ir.syteria.ai.domain.usecase.profile.IsLoggedInUseCase
import ir.syteria.ai.domain.usecase.profile.LogoutUseCase
import ir.syteria.ai.domain.usecase.profile.UpdateProfileUseCase
import ir.syteria.ai.domain.usecase.prompt.GetPromptExamplesUseCase
import ir.syteria.ai.domain.usecase.video.CheckVideoStatusUseCase
import ir.syteria.ai.domain.usecase.video.CreateVideoUseCase
import ir.syteria.ai.domain.usecase.video.GetVideoModelsUseCase
import org.koin.dsl.module

/**
 * Koin module for the **domain layer**.
 *
 * Provides UseCase instances that wrap the repository interfaces.
 *
 * All UseCases are registered as factories (new instance per injection point).
 */
val domainModule = module {

    // ── Auth UseCases ───────────────────────────────────────────────────────────
    factory { AuthUseCase(get()) }
    // Each auth use case takes one constructor argument. If several of them declare the same
    // parameter type, they all receive whatever that single binding provides. Their lifetime then
    // depends on that binding's own scope, not on this module.
    factory { RegisterCodeUseCase(get()) }
    factory { RegisterPasswordUseCase(get()) }
    factory { LoginUseCase(get()) }
    factory { SendOtpUseCase(get()) }
    factory { VerifyOtpUseCase(get()) }
    factory { SendForgetOtpUseCase(get()) }
    factory { VerifyForgetCodeUseCase(get()) }
    factory { ResetPasswordUseCase(get()) }

    // ── Image UseCases ──────────────────────────────────────────────────────────
    factory { GetAiModelsUseCase(get()) }
    // Because these are factories, each injection of CreateImageUseCase or CheckImageStatusUseCase
    // gets a new object. A status check cannot rely on fields set by an earlier create call. Any
    // link between the two must come from the caller's arguments or from the shared dependency.
    factory { CreateImageUseCase(get()) }
    factory { CheckImageStatusUseCase(get()) }

    // ── Image-to-Image UseCases ──────────────────────────────────────────────────
    factory { GetImageToImageModelsUseCase(get()) }
    // These follow the same one-argument pattern. Adding a constructor parameter means adding
    // another get() here, otherwise the lambda will not compile.
    factory { GenerateImageToImageUseCase(get()) }

    // ── Video UseCases ──────────────────────────────────────────────────────────
    factory { GetVideoModelsUseCase(get()) }
    // These mirror the image group, with model listing, creation and status checking as three
    // separate instances.
    factory { CreateVideoUseCase(get()) }
    factory { CheckVideoStatusUseCase(get()) }

    // ── Audio UseCases ──────────────────────────────────────────────────────────
    factory { GetAudioModelsUseCase(get()) }
    // These mirror the image and video groups, so the same rule holds: no state carries over
    // between separately injected instances.
    factory { CreateAudioUseCase(get()) }
    factory { CheckAudioStatusUseCase(get()) }

    // ── Media Download UseCases ─────────────────────────────────────────────────
    factory { MediaDownloadUseCase(get()) }

    // ── Docs UseCases ───────────────────────────────────────────────────────────
    factory { GetGalleryUseCase(get()) }

    // ── Home UseCases ───────────────────────────────────────────────────────────
    factory { GetHomepageUseCase(get()) }

    // ── Profile UseCases ────────────────────────────────────────────────────────
    factory { GetProfileUseCase(get()) }

    // ── User UseCases ───────────────────────────────────────────────────────────
    factory { GetCurrentUserUseCase(get()) }
    // Anything cached inside one of these use-case objects lasts only as long as that instance.
    // Two screens injecting IsLoggedInUseCase or GetSessionTokenUseCase each get their own copy.
    factory { IsLoggedInUseCase(get()) }
    factory { GetSessionTokenUseCase(get()) }
    factory { LogoutUseCase(get()) }
    factory { UpdateProfileUseCase(get()) }

    // ── Prompt Lib UseCases ─────────────────────────────────────────────────────
    factory { GetPromptExamplesUseCase(get()) }

    // ── Billing UseCases ────────────────────────────────────────────────────────
    factory { GetTransactionsUseCase(get()) }

    // ── Payment UseCases ────────────────────────────────────────────────────────
    factory { GetRayaRateUseCase(get()) }
    // Each payment use case is built on demand from one dependency resolved by type. A missing
    // binding shows up the first time the matching screen requests it.
    factory { GetCreditPlansUseCase(get()) }
    factory { ValidateStorePurchaseUseCase(get()) }
    factory { GetWebCheckoutUrlUseCase(get()) }
    factory { IsCallerInIranUseCase(get()) }
    // Saving, reading and clearing pending purchases are three unrelated instances. They see the
    // same pending data only if their injected dependencies resolve to the same underlying object.
    factory { SavePendingPurchaseUseCase(get()) }
    factory { GetPendingPurchasesUseCase(get()) }
    factory { ClearPendingPurchaseUseCase(get()) }

    // ── Cache Invalidation UseCases (home + docs repositories) ──────────────────
    factory { 
        // Koin resolves both get() calls by the constructor's parameter types, so this needs two
        // distinct repository types bound elsewhere: the home and docs repositories. If either
        // binding is missing, the failure surfaces only when this factory is first resolved, not at
        // module load.
        InvalidateMediaCachesUseCase(get(), get()) 
    }
}
