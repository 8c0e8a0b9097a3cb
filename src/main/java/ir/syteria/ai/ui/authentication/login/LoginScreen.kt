/*
 * Renders the password login form for a phone number passed in by the caller and hands its actions
 * to LoginViewModel and the NavController. The password lives in local Compose state, while the
 * view model exposes a UI state flow and a one-shot event flow. The login button calls the view
 * model; its result comes back as events that either leave the auth graph or show an error toast.
 * The two secondary buttons skip the view model and open the OTP screen with different flow types.
 */
package ir.syteria.ai.ui.authentication.login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import ir.syteria.ai.R
import ir.syteria.ai.common.RightToLeftLayout
import ir.syteria.ai.common.showErrorToast
import ir.syteria.ai.navigation.Screens
import ir.syteria.ai.ui.authentication.AuthHeaderSection
import ir.syteria.ai.ui.authentication.otp.OtpFlowType
import ir.syteria.ai.ui.component.RGradientButton
import ir.syteria.ai.ui.component.RPassTextField
import ir.syteria.ai.ui.component.RSecondaryButton
import ir.syteria.ai.ui.component.RTextButton
import ir.syteria.ai.ui.theme.dark
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun LoginScreen(navController: NavController, phone: String = "", viewModel: LoginViewModel = koinViewModel()) {
    val scrollState = rememberScrollState()
    // Only the Loading case of this state is read here, and it serves to disable the login button.
    val uiState by viewModel.uiState.collectAsState()
    // The password is held locally and reaches the view model only when the login button is
    // clicked.
    var passwordText by remember { mutableStateOf("") }
    var isPasswordNotBlank by remember { mutableStateOf(false) }

    // Keyed on Unit, so collection starts once when the screen enters composition and is cancelled
    // when it leaves. NavigateHome pops the back stack up to and including the "AUTH_GRAPH" route,
    // which removes every auth screen.
    LaunchedEffect(Unit) {
        viewModel.loginEvent.collect { event ->
            when (event) {
                is LoginEvent.NavigateHome -> navController.popBackStack("AUTH_GRAPH", true)
                is LoginEvent.ShowError -> showErrorToast(event.message)
            }
        }
    }

    // imePadding keeps the centred content above the soft keyboard, and the scroll state below
    // lets it scroll when the keyboard leaves too little height.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(dark)
            .imePadding()
            .padding(horizontal = 24.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            AuthHeaderSection(
                title = R.string.login,
            )

            // The blank check and the text are updated together on every keystroke, so the button
            // state always matches the field.
            RPassTextField(
                value = passwordText,
                labelRes = R.string.password,
                placeholderRes = R.string.password_hint,
                onValueChange = {
                    isPasswordNotBlank = it.isNotBlank()
                    passwordText = it
                },
            )

            Spacer(modifier = Modifier.height(8.dp))

            // With the password "  ", isNotBlank is false and the button is disabled. With "abc"
            // it is enabled, unless a login is already Loading, which blocks a second submit.
            val isButtonEnabled = isPasswordNotBlank && uiState !is LoginUiState.Loading
            RGradientButton(
                enabled = isButtonEnabled,
                labelRes = R.string.login,
                onClick = { viewModel.login(phone, passwordText) },
            )

            Spacer(modifier = Modifier.height(8.dp))

            // Both OTP routes carry the same phone and differ only in the OtpFlowType, which tells
            // the OTP screen which flow to run.
            RSecondaryButton(
                labelRes = R.string.enter_otp,
                onClick = {
                    navController.navigate(Screens.Otp.createRoute(phone, OtpFlowType.LOGIN_OTP))
                },
            )

            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                RTextButton(
                    labelRes = R.string.forget_pass,
                    onClick = {
                        navController.navigate(Screens.Otp.createRoute(phone, OtpFlowType.FORGET_PASSWORD))
                    },
                )
            }
        }
    }
}

@Preview
@Composable
fun PreviewLoginScreen(modifier: Modifier = Modifier) {
    // The preview is wrapped in RightToLeftLayout so the form is laid out right to left.
    RightToLeftLayout {
        LoginScreen(
            navController = rememberNavController(),
        )
    }
}
