/*
 * Shows the phone-number step of sign-in and hands the number to AuthViewModel. AuthScreen holds
 * the typed text and the button-enabled flag. It watches the view model's state to switch that
 * flag, and it listens to the view model's one-off events to navigate or show an error.
 * AuthScreenContent holds no state: it renders the values it is given and reports edits and taps
 * back up. Typed digits are converted to Latin form before they are stored, so register receives
 * the converted number.
 */
package ir.syteria.ai.ui.authentication.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import ir.syteria.ai.R
import ir.syteria.ai.common.showErrorToast
import ir.syteria.ai.domain.util.toLatinDigits
import ir.syteria.ai.navigation.Screens
import ir.syteria.ai.ui.authentication.AuthHeaderSection
import ir.syteria.ai.ui.authentication.otp.OtpFlowType
import ir.syteria.ai.ui.component.RGradientButton
import ir.syteria.ai.ui.component.RTextField
import ir.syteria.ai.ui.theme.AppType
import ir.syteria.ai.ui.theme.RaymonAiTheme
import ir.syteria.ai.ui.theme.dark
import ir.syteria.ai.ui.theme.gray200
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun AuthScreen(
    navController: NavController,
    viewModel: AuthViewModel = koinViewModel()
) {
    // authState only drives the enabled flag; navigation and errors come through authEvent below,
    // so they happen once instead of being replayed on recomposition.
    val authState by viewModel.authState.collectAsState()

    var isPhoneButtonEnabled by remember { mutableStateOf(false) }
    var phoneState by remember { mutableStateOf("") }

    // Keyed on Unit, so the collector starts once when the screen enters composition and is not
    // restarted on recomposition. NavigateRegisterCode opens the OTP screen in the REGISTER flow,
    // and NavigateLogin opens login, both with the event's phone.
    LaunchedEffect(Unit) {
        viewModel.authEvent.collect { event ->
            when (event) {
                is AuthEvent.NavigateRegisterCode -> navController.navigate(
                    Screens.Otp.createRoute(event.phone, OtpFlowType.REGISTER)
                )

                is AuthEvent.NavigateLogin -> navController.navigate(
                    Screens.Login.createRoute(event.phone)
                )

                is AuthEvent.ShowError -> showErrorToast(event.message)
            }
        }
    }

    // Runs on every recomposition: Loading disables the button, and Idle enables it again only for
    // a non-blank number. Start leaves the flag as typing left it, false until the first non-blank
    // input.
    when (authState) {
        AuthUiState.Loading -> {
            isPhoneButtonEnabled = false
        }

        AuthUiState.Idle -> {
            isPhoneButtonEnabled = phoneState.isNotBlank()
        }

        AuthUiState.Start -> {}
    }

    AuthScreenContent(
        phone = phoneState,
        isButtonEnabled = isPhoneButtonEnabled,
        onValueChange = { phone ->
            val latinPhone = phone.toLatinDigits()
            phoneState = latinPhone
            isPhoneButtonEnabled = !latinPhone.isBlank()
        },
        onClick = { phone ->
            phoneState = phone
            viewModel.register(phone)
        }
    )
}

@Composable
fun AuthScreenContent(
    phone: String,
    isButtonEnabled: Boolean,
    onValueChange: (String) -> Unit,
    onClick: (String) -> Unit
) {
    val scrollState = rememberScrollState()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(dark)
            .imePadding()
            .padding(horizontal = 24.dp),
        contentAlignment = Alignment.Center
    ) {
        // imePadding on the Box shrinks the area above the keyboard, and verticalScroll lets this
        // column scroll when its content no longer fits.
        Column(
            modifier = Modifier.verticalScroll(scrollState),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            AuthHeaderSection(
                title = R.string.login,
                label = stringResource(R.string.start_login_desc)
            )

            // Edits reach onValueChange untouched; the Latin-digit conversion and the blank check
            // happen in AuthScreen before the value comes back as phone.
            RTextField(
                labelRes = R.string.phone_number,
                value = phone,
                placeholderRes = R.string.phone_hint,
                onValueChange = { onValueChange(it) },
                maxLength = 11
            )

            Spacer(Modifier.height(8.dp))

            // Sends the phone value held by the parent, which is already in Latin digits, rather
            // than reading it from the field again.
            RGradientButton(
                labelRes = R.string.login_register,
                enabled = isButtonEnabled,
                onClick = { onClick(phone) }
            )

            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.login_policy),
                style = AppType.caption1,
                color = gray200
            )

        }

    }
}

@Preview
@PreviewLightDark
@Composable
fun PreviewAuthScreen() {
    RaymonAiTheme {}
}
