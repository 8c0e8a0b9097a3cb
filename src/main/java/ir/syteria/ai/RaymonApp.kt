/*
 * Starts Koin once per process, before any activity runs, and gives Coil its shared image loader,
 * which Coil requests from the Application because it implements ImageLoaderFactory.
 */
package ir.syteria.ai

import android.app.Application
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import ir.syteria.ai.billing.storeModule
import ir.syteria.ai.di.appModules
import ir.syteria.ai.di.dataModule
import ir.syteria.ai.domain.di.domainModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.GlobalContext
import org.koin.core.logger.Level

/**
 * Application entry point: starts Koin with the data, app, domain and
 * store module groups and provides the app-wide Coil image loader.
 */
class RaymonApp : Application(), ImageLoaderFactory {

    override fun onCreate() {
        super.onCreate()
        // startKoin throws if Koin is already running, so it is called only here.
        GlobalContext.startKoin {
            androidLogger(Level.ERROR)
            androidContext(this@RaymonApp)
            modules(
                dataModule,
                appModules,
                domainModule,
                storeModule,
            )
        }
    }

    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(this)
            .memoryCache {
                // The memory cache may take up to 15% of the memory Coil counts as available,
                // about 38 MB of 256 MB.
                MemoryCache.Builder(this)
                    .maxSizePercent(0.15)
                    .build()
            }
            .diskCache {
                // Images are cached on disk under the app cache directory, which the system may
                // clear; the limit is 134,217,728 bytes.
                DiskCache.Builder()
                    .directory(cacheDir.resolve("image_cache"))
                    .maxSizeBytes(128L * 1024 * 1024) // 128 MB
                    .build()
            }
            .crossfade(300)
            .build()
    }
}
