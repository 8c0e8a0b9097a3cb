package ir.syteria.ai.billing

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Resumes this continuation with [value] only when it is still active, so a continuation that
 * already finished or was cancelled is not resumed a second time.
 */
fun <T> CancellableContinuation<T>.resumeIfActive(value: T) {
    // Calling resume on a continuation that has already resumed throws, so store callbacks that
    // can fire more than once must go through this check.
    if (isActive) resume(value)
}
