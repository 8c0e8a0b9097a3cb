/*
 * Checks at repository level how sign-in stores a session and how 401 replies end it. Objects come
 * from the Koin graph the app started. The first test signs out, then signs in with a number in
 * Persian digits and reads the token and the user from RSharePref and UserManager. The second
 * collects SessionManager.sessionExpired from before any request. It shows that a 401 from sign-in
 * is only an error, while a 401 from a profile request clears the session and emits once.
 */
package ir.syteria.ai.data

import ir.syteria.ai.BackendRule
import ir.syteria.ai.domain.manager.SessionManager
import ir.syteria.ai.domain.manager.UserManager
import ir.syteria.ai.domain.repository.AuthRepository
import ir.syteria.ai.domain.repository.ProfileRepository
import ir.syteria.ai.local.RSharePref
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthTokenTest {
    @get:Rule val backend = BackendRule()

    @Test
    fun signInWithPersianDigitsStoresTokenAndUserAndSendsTheToken() {
        backend.signUp(mobile = "09121234567", password = "secret1", name = "سارا")
        val auth = koin<AuthRepository>()
        val prefs = koin<RSharePref>()
        val users = koin<UserManager>()
        // logout returns a flow, and first() runs it, so token and user start empty and the values
        // checked later come only from login.
        runBlocking { auth.logout().first() }
        assertNull(prefs.token)
        assertNull(users.user.value)

        // The number is given in Persian digits; the success and the Latin phone below show it is
        // matched to the number signed up.
        auth.login("۰۹۱۲۱۲۳۴۵۶۷", "secret1").success()

        assertFalse(prefs.token.isNullOrBlank())
        val user = users.user.value!!
        assertEquals("سارا", user.name)
        assertEquals("09121234567", user.phone)
        assertEquals(500_000L, user.balanceRial)
        // raya is not in the sign-in reply: it comes from users/me, which answers only with the stored bearer token
        assertEquals(10, user.raya)
        // RSharePref holds the same user as UserManager.
        assertEquals(user, prefs.user)
    }

    @Test
    fun unauthorizedReplyEndsTheSessionExceptUnderAuth() {
        backend.signUp(mobile = "09121234567", password = "secret1")
        val prefs = koin<RSharePref>()
        val users = koin<UserManager>()
        val expired = AtomicInteger()
        // Unconfined with UNDISPATCHED runs the collector on this thread up to its first
        // suspension, so it is subscribed before the requests below and counts each emission at
        // once.
        val watcher = CoroutineScope(Dispatchers.Unconfined).launch(start = CoroutineStart.UNDISPATCHED) {
            koin<SessionManager>().sessionExpired.collect { expired.incrementAndGet() }
        }
        try {
            val token = prefs.token
            val wrong = koin<AuthRepository>().login("09121234567", "wrong-password").error()
            assertEquals("The mobile number or password is wrong.", wrong.message)
            assertEquals(401, wrong.code)
            // The wrong-password 401 comes from sign-in, so no expiry event is sent and the stored
            // token is left as it was.
            assertEquals(0, expired.get())
            assertEquals(token, prefs.token)
            assertNotNull(users.user.value)

            // The server now rejects the current token, so the next authenticated call gets a 401.
            backend.backend.expireTokens()
            // forceRefresh makes the request reach the server instead of being answered from a
            // cached profile.
            val rejected = koin<ProfileRepository>().getProfile(forceRefresh = true).error()
            assertEquals("Your session has expired. Please sign in again.", rejected.message)
            assertEquals(401, rejected.code)
            assertEquals(1, expired.get())
            assertNull(prefs.token)
            assertNull(prefs.user)
            assertNull(users.user.value)
        } finally {
            // Cancelling in finally keeps the collector from outliving the test, even when an
            // assertion fails.
            watcher.cancel()
        }
    }
}
