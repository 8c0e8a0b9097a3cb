package ir.syteria.ai.billing

import ir.syteria.ai.domain.model.StoreFlavor
import ir.syteria.ai.domain.usecase.payment.IsCallerInIranUseCase

/**
 * Gates web checkout: on a Play Store build it is available only to a caller located in Iran;
 * other stores are unrestricted. Call [prefetch] as soon as the payment screen is entered so the
 * lookup has run by the time the user taps.
 *
 * Fail-closed: when the location cannot be determined, the check denies.
 */
class WebCheckoutGuard(
    private val isCallerInIran: IsCallerInIranUseCase,
) {
    /** Runs the location lookup ahead of time; the result is discarded. */
    suspend fun prefetch() {
        // Only the side effect matters here; whether a later call reuses this result depends on
        // the use case.
        isCallerInIran()
    }

    suspend fun isAllowed(store: StoreFlavor): Boolean {
        if (store != StoreFlavor.PLAY_STORE) return true
        // A null result (location unknown) counts as not in Iran, which keeps the check
        // fail-closed.
        return isCallerInIran() == true
    }
}
