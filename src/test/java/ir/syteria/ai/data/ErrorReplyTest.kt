/*
 * Starts a JDK HttpServer on a loopback port with two fixed replies and points the app's base URL
 * at it through a system property. It then checks how the repositories turn those replies into
 * ApiResult.Error. A non-JSON 502 gives a generic message with code 502. A JSON 200 whose success
 * flag is false gives the body's message with code 200.
 */
package ir.syteria.ai.data

import com.sun.net.httpserver.HttpServer
import ir.syteria.ai.BackendRule
import ir.syteria.ai.domain.repository.PaymentRepository
import ir.syteria.ai.domain.repository.ProfileRepository
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ErrorReplyTest {
    @get:Rule val backend = BackendRule()

    /** Replies the stand-in never gives: a gateway's HTML error page and a 200 that reports failure. */
    @Test
    fun errorMessageComesFromTheBodyOrIsGenericWhenTheBodyIsNotJson() {
        // Port 0 lets the OS pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Each context answers every request under its path. The length sent is the UTF-8 byte
        // count, so Persian text, which takes more bytes than characters, goes out whole.
        fun reply(path: String, status: Int, type: String, body: String) = server.createContext(path) { ex ->
            val bytes = body.toByteArray()
            ex.responseHeaders.set("Content-Type", type)
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        reply("/api/users/me", 502, "text/html", "<html><body>Bad Gateway</body></html>")
        reply("/api/raya/current", 200, "application/json", """{"success":false,"data":null,"message":"نرخ امروز هنوز ثبت نشده"}""")
        server.start()
        try {
            // This is set after start so the port is known; it makes the requests below reach this
            // server instead of BackendRule's.
            System.setProperty("app.base.url", "http://127.0.0.1:${server.address.port}/api/")

            val gateway = koin<ProfileRepository>().getProfile(forceRefresh = true).error()
            assertEquals("Unknown HTTP error", gateway.message)
            assertEquals(502, gateway.code)

            val refused = koin<PaymentRepository>().getRayaRate().error()
            assertEquals("نرخ امروز هنوز ثبت نشده", refused.message)
            assertEquals(200, refused.code)
        } finally {
            // Stops at once with no delay, even when an assertion has failed.
            server.stop(0)
        }
    }
}
