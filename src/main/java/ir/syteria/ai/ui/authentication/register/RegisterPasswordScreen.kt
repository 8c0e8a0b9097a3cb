/*
 * Collects a user name, email and password, adds the phone and code passed in by the caller, and
 * sends all five to RegisterViewModel.registerPassword. The view model's uiState only disables the
 * submit button while it is Loading. Its event stream drives the side effects: NavigateHome pops
 * the back stack up to and including "AUTH_GRAPH", and ShowError shows a toast. Field text is kept
 * in local remembered state, so it resets whenever the screen leaves composition.
 */
package ir.syteria.ai.ui.authentication.register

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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import org.koin.compose.viewmodel.koinViewModel
import ir.syteria.ai.R
import ir.syteria.ai.common.showErrorToast
import ir.syteria.ai.ui.authentication.AuthHeaderSection
import ir.syteria.ai.ui.component.REmailTextField
import ir.syteria.ai.ui.component.RGradientButton
import ir.syteria.ai.ui.component.RPassTextField
import ir.syteria.ai.ui.component.RTextField
import ir.syteria.ai.ui.theme.AppType
import ir.syteria.ai.ui.theme.dark
import ir.syteria.ai.ui.theme.gray200

@Composable
fun RegisterPasswordScreen(
    navController: NavController,
    phone: String = "",
    code: String = "",
    viewModel: RegisterViewModel = koinViewModel()
) {
    val scroll = rememberScrollState()
    // Each new state triggers recomposition, but the only check made is whether the state is
    // Loading.
    val uiState by viewModel.uiState.collectAsState()

    // Plain remember rather than rememberSaveable, so these values are lost on configuration
    // change.
    var userName by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    // Keyed on Unit, so the collector starts once per entry into composition and is not restarted
    // on recomposition. That means each event is handled once, in arrival order, until the screen
    // is disposed.
    LaunchedEffect(Unit) {
        viewModel.event.collect {
            when (it) {
                is RegisterPasswordEvent.NavigateHome ->
                    navController.popBackStack("AUTH_GRAPH", true)

                is RegisterPasswordEvent.ShowError ->
                    showErrorToast(it.message)
            }
        }
    }

    // imePadding shrinks the box when the keyboard opens. The scrolling column inside keeps the
    // lower fields and the button reachable.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(dark)
            .imePadding()
            .padding(horizontal = 24.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.verticalScroll(scroll),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            AuthHeaderSection(
                title = R.string.register,
                label = stringResource(R.string.register_desc)
            )

            RTextField(userName, R.string.user_name, onValueChange = { userName = it })
            Spacer(modifier = Modifier.height(8.dp))
            REmailTextField(email, labelRes = R.string.email) { email = it }
            Spacer(modifier = Modifier.height(8.dp))
            RPassTextField(password, R.string.password) { password = it }
            Spacer(modifier = Modifier.height(8.dp))

            // The button is enabled only when the name and password are non-empty and no request
            // is running. Email is never checked, so name "a", password "b" and an empty email
            // submits "" as the email.
            RGradientButton(
                enabled = userName.isNotEmpty()
                        && password.isNotEmpty()
                        && uiState !is RegisterPasswordUiState.Loading,
                labelRes = R.string.register
            ) {
                // Phone and the verified code come from the caller; an empty default is passed
                // through unchanged.
                viewModel.registerPassword(
                    mobile = phone,
                    code = code,
                    password = password,
                    name = userName,
                    email = email,
                )
            }

            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = stringResource(R.string.login_policy),
                color = gray200,
                style = AppType.caption1
            )
        }
    }
}

@Preview
@Composable
fun PreviewRegisterScreen() {
    // The bare NavController has no graph, so the screen renders with empty phone and code and the
    // default view model.
    val controller = NavController(LocalContext.current)
    RegisterPasswordScreen(controller)
}
