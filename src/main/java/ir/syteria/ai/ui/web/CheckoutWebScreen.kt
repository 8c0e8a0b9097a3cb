/*
 * Shows a checkout URL in a web view and links the page to the app through a RaymonInterface. The
 * bridge supplies the session token and store key, and reacts to the page's close and payment
 * result calls.
 */
package ir.syteria.ai.ui.web

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import ir.syteria.ai.R
import ir.syteria.ai.common.showSuccessToast
import ir.syteria.ai.domain.model.StoreFlavor
import ir.syteria.ai.domain.usecase.profile.GetSessionTokenUseCase
import org.koin.compose.koinInject

@Composable
fun CheckoutWebScreen(
    url: String,
    onBackClick: () -> Unit,
    getSessionToken: GetSessionTokenUseCase = koinInject(),
    flavor: StoreFlavor = koinInject()
) {
    val context = LocalContext.current
    // The bridge is remembered once, so it reads the latest onBackClick through this holder
    // instead of keeping the first lambda it saw.
    val state = rememberUpdatedState(onBackClick)
    val raymonInterface = remember {
        RaymonInterface(
            tokenProvider = { getSessionToken() },
            platform = flavor.key,
            appVersionName = "1.1.0",
            appVersionCode = 102,
            onClose = { state.value.invoke() },
            onShowHeader = {},
            onResult = { status, _ ->
                if (status == RaymonInterface.STATUS_PAID)
                    showSuccessToast(context.getString(R.string.payment_succeed))
            }
        )
    }
    AppWebView("$url?platform=1", raymonInterface = raymonInterface)
}
