package ir.syteria.ai.data

import ir.syteria.ai.domain.util.ApiResult
import java.io.PrintStream
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext

/** An object from the Koin graph RaymonApp started. */
inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

/** The first result of this flow; fails unless it is a Success, and returns its data. */
fun <T> Flow<ApiResult<T>>.success(): T = runBlocking {
    val result = first()
    assertTrue("expected Success, got $result", result is ApiResult.Success)
    (result as ApiResult.Success).data!!
}

/** The first result of this flow, which must be an Error. */
fun <T> Flow<ApiResult<T>>.error(): ApiResult.Error = runBlocking {
    val result = first()
    assertTrue("expected Error, got $result", result is ApiResult.Error)
    result as ApiResult.Error
}

/**
 * Counts the request lines the backend stand-in prints on the console ("GET /api/users/me -> 200"),
 * from creation until [close].
 */
class StandInRequests : AutoCloseable {
    private val original = System.out
    private val lines = ConcurrentLinkedQueue<String>()

    init {
        System.setOut(object : PrintStream(original, true) {
            override fun println(x: String?) {
                if (x != null && x.contains(" -> ")) lines += x
                super.println(x)
            }
        })
    }

    /** How many requests to this endpoint ("GET /api/ai/gallery/model") were answered. */
    fun count(endpoint: String): Int = lines.count { it.startsWith("$endpoint?") || it.startsWith("$endpoint ") }

    override fun close() = System.setOut(original)
}
