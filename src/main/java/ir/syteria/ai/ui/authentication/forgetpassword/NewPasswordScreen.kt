/*
 * Shows a form for entering a new password twice and hands it to the forget-password view model
 * for reset. The two field values live in local remembered state, while the view model's `uiState`
 * only decides whether the confirm button can be pressed. Outcomes come back as one-off events on
 * `viewModel.event`, which a launched effect turns into navigation or an error toast. A mismatch
 * between the two fields is caught here, so the view model is never called with unequal passwords.
 */
package ir.syteria.ai.ui.authentication.forgetpassword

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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import ir.syteria.ai.R
import ir.syteria.ai.common.RightToLeftLayout
import ir.syteria.ai.common.showErrorToast
import ir.syteria.ai.ui.authentication.AuthHeaderSection
import ir.syteria.ai.ui.component.RGradientButton
import ir.syteria.ai.ui.component.RPassTextField
import ir.syteria.ai.ui.theme.dark
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun NewPasswordScreen(navController: NavController, viewModel: ForgetPasswordViewModel = koinViewModel()) {
    val context = LocalContext.current
    val scrollState = rememberScrollState()
    val state by viewModel.uiState.collectAsState()
    var password by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }

    // Keyed on Unit, so the collector starts once when the screen enters composition and is not
    // restarted as typing recomposes the screen.
    LaunchedEffect(Unit) {
        viewModel.event.collect {
            // With inclusive set to true, NavigateHome pops everything up to and including the
            // "AUTH_GRAPH" destination.
            when (it) {
                is ForgetPasswordEvent.NavigateHome -> navController.popBackStack("AUTH_GRAPH", true)
                is ForgetPasswordEvent.ShowError -> showErrorToast(it.message)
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
            AuthHeaderSection(title = R.string.enter_new_pass)
            RPassTextField(value = password,labelRes = R.string.new_pass, onValueChange = { password = it })
            RPassTextField(value = confirmPassword, labelRes = R.string.confirm_pass, onValueChange = { confirmPassword = it })

            Spacer(Modifier.height(8.dp))

            // Enabled only when both fields are non-empty and the state is not Loading, which
            // blocks a second submit while a reset runs. For example, "abc" and "" keeps it
            // disabled, and "abc" and "abd" enables it but then shows the mismatch toast.
            RGradientButton(
                enabled = password.isNotEmpty() && confirmPassword.isNotEmpty() && state !is ForgetPasswordUiState.Loading,
                labelRes = R.string.confirm,
                onClick = {
                    if (password != confirmPassword) {
                        showErrorToast(context.getString(R.string.password_mismatch))
                    } else {
                        // Only the first value is sent, because the branch has just checked that
                        // both values are equal.
                        viewModel.resetPassword(password)
                    }
                }
            )
        }
    }
}

@Composable
@Preview
fun PreviewNewPassScreen(modifier: Modifier = Modifier) {
    RightToLeftLayout {
        // Uses a fresh nav controller inside a right-to-left wrapper, so the preview renders
        // without a real navigation graph.
        NewPasswordScreen(rememberNavController())
    }
}
