/*
 * Shows which calls of the home and docs use cases go to the server and which are answered from
 * cache. It counts the request lines the test backend prints to the console, captured by
 * StandInRequests. counts() lists gallery/model requests, made by home, then gallery/auth
 * requests, made by docs. Each step changes the counts only where a call went to the server.
 */
package ir.syteria.ai.data

import ir.syteria.ai.BackendRule
import ir.syteria.ai.domain.usecase.InvalidateMediaCachesUseCase
import ir.syteria.ai.domain.usecase.docs.GetGalleryUseCase
import ir.syteria.ai.domain.usecase.home.GetHomepageUseCase
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CacheTest {
    @get:Rule val backend = BackendRule()

    @Test
    fun homeAndDocsAreServedFromCacheUntilInvalidatedOrTheAccountChanges() {
        backend.signUp(mobile = "09121234567")
        val home = koin<GetHomepageUseCase>()
        val docs = koin<GetGalleryUseCase>()
        StandInRequests().use { requests ->
            fun counts() = listOf(requests.count("GET /api/ai/gallery/model"), requests.count("GET /api/ai/gallery/auth"))

            // Two rounds of both calls reach the server once each, so the second round was
            // answered from cache.
            repeat(2) { home().success(); docs(type = "image", page = 1).success() }
            assertEquals(listOf(1, 1), counts())

            docs(type = "image", page = 2).success() // only the first page is cached
            assertEquals(listOf(1, 2), counts())

            // Invalidating drops both caches, so home and page 1 of docs each go to the server
            // once more.
            koin<InvalidateMediaCachesUseCase>()()
            home().success(); docs(type = "image", page = 1).success()
            assertEquals(listOf(2, 3), counts())

            backend.signUp(mobile = "09129876543") // a new token: the other account's copies are dropped
            home().success(); docs(type = "image", page = 1).success()
            // Each count rises by one, so neither call was answered from the previous account's
            // copy.
            assertEquals(listOf(3, 4), counts())
        }
    }
}
