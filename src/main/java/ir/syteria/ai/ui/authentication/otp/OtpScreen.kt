/*
 * Shows the one-time-code verification step and routes the user onward based on the view model's
 * verdict. Typed digits flow from AutoOtpTextField into local state, the button passes them to
 * viewModel.verify, and results return on two channels. uiState is read only to disable the button
 * while Loading. A one-shot event stream, collected in a LaunchedEffect, either navigates or shows
 * an error toast. CountdownTimer hands resend requests to the view model.
 */
package ir.syteria.ai.ui.authentication.otp

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import ir.syteria.ai.R
import ir.syteria.ai.common.LeftToRightLayout
import ir.syteria.ai.common.showErrorToast
import ir.syteria.ai.navigation.Screens
import ir.syteria.ai.ui.authentication.AuthHeaderSection
import ir.syteria.ai.ui.component.RGradientButton
import ir.syteria.ai.ui.theme.dark
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun OtpScreen(
    navController: NavController,
    viewModel: OtpViewModel = koinViewModel()
) {
    val scrollState = rememberScrollState()
    val uiState by viewModel.uiState.collectAsState()

    // Plain remember keeps the typed code across recompositions but not across a configuration
    // change, so the field value and this copy can drift apart after rotation.
    var code by remember { mutableStateOf("") }
    var isCodeFilled by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        // Keyed on Unit, the collector starts once when the screen enters composition and is
        // cancelled when it leaves, so events emitted while the screen is gone are not handled
        // here.
        viewModel.event.collect { event ->
            when (event) {
                is OtpEvent.NavigateRegisterPassword -> {
                    // The mobile and code are passed along in the route so the next screen can
                    // finish registration without asking again; launchSingleTop stops a repeated
                    // event from stacking a second copy.
                    navController.navigate(
                        Screens.RegisterPassword.createRoute(event.mobile, event.code)
                    ) { launchSingleTop = true }
                }
                is OtpEvent.NavigateNewPassword -> {
                    navController.navigate(
                        Screens.NewPassword.createRoute(event.mobile, event.code)
                    ) { launchSingleTop = true }
                }
                is OtpEvent.NavigateHome -> {
                    // Leave the whole authentication graph
                    navController.popBackStack("AUTH_GRAPH", true)
                }
                is OtpEvent.ShowError -> showErrorToast(event.message)
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(dark)
            .imePadding()
            .padding(horizontal = 24.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(18.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The subtitle fills the verify_desc format string with the number held by the view
            // model.
            AuthHeaderSection(
                title = R.string.receive,
                label = stringResource(R.string.verify_desc, viewModel.mobile)
            )

            LeftToRightLayout {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    AutoOtpTextField(
                        onOtpChange = { otpValue ->
                            isCodeFilled = otpValue.isNotEmpty()
                            code = otpValue
                        }
                    )
                }
            }

            // The button is enabled for any non-empty value, so a partial code such as "12" can be
            // submitted. Disabling it during Loading prevents overlapping verify calls.
            RGradientButton(
                enabled = isCodeFilled && uiState !is OtpUiState.Loading,
                labelRes = R.string.check_code,
                onClick = { viewModel.verify(code) }
            )

            // The countdown's timing lives inside CountdownTimer; this screen only forwards its
            // resend callback.
            CountdownTimer(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                onResend = { viewModel.resend() }
            )
        }
    }
}
