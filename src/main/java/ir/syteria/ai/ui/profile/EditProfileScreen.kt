/*
 * Builds the edit-profile screen in Compose. A stateful entry point holds the form text, passes it
 * to a stateless layout, and sends save requests to the profile view model. Name and email are
 * filled in from the loaded profile. The password fields start empty, and the phone number is read
 * straight from the UI state and only displayed. The view model replies through two flows: errors
 * become toasts, and a success signal shows a confirmation and then navigates back.
 */
package ir.syteria.ai.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ir.syteria.ai.R
import ir.syteria.ai.common.DrawableImage
import ir.syteria.ai.common.RightToLeftLayout
import ir.syteria.ai.common.showErrorToast
import ir.syteria.ai.common.showSuccessToast
import ir.syteria.ai.ui.component.AppHeader
import ir.syteria.ai.ui.component.RGradientButton
import ir.syteria.ai.ui.component.RPassTextField
import ir.syteria.ai.ui.component.RTextField
import ir.syteria.ai.ui.component.REmailTextField
import ir.syteria.ai.ui.theme.AppType
import ir.syteria.ai.ui.theme.dark
import ir.syteria.ai.ui.theme.gray100
import ir.syteria.ai.ui.theme.promptBox
import ir.syteria.ai.ui.theme.roundBorderDarkBox

@Composable
fun EditProfileScreen(
    viewModel: ProfileViewModel,
    onBackClick:()->Unit,
    onHeaderClick: () -> Unit = {},
) {
    // Collection runs only while the lifecycle is at least STARTED, so updates stop arriving while
    // the screen is in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // rememberSaveable keeps what the user typed, the passwords included, across configuration
    // changes, so a rotation does not wipe the form.
    var name by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    var currentPassword by rememberSaveable { mutableStateOf("") }
    var newPassword by rememberSaveable { mutableStateOf("") }
    var confirmPassword by rememberSaveable { mutableStateOf("") }

    // The effect is keyed on the profile id rather than the whole profile. It fills the form only
    // for a profile it has not filled it with yet (remembered across configuration changes, so a
    // rotation keeps the edits), and does nothing while the profile is still null.
    var filledFor by rememberSaveable { mutableStateOf<String?>(null) }
    LaunchedEffect(uiState.profile?.id) {
        uiState.profile?.takeIf { it.id != filledFor }?.let {
            name = it.name
            email = it.email
            filledFor = it.id
        }
    }

    // collect suspends until its flow ends, so each event stream gets its own Unit-keyed effect.
    // The effect starts once when the screen enters composition and is cancelled when the screen
    // leaves.
    LaunchedEffect(Unit) {
        viewModel.errorEvent.collect { showErrorToast(it) }
    }
    LaunchedEffect(Unit) {
        // The toast is shown before onBackClick, so the confirmation is raised before the screen
        // is popped.
        viewModel.updateSuccess.collect {
            showSuccessToast(context.getString(R.string.profile_updated))
            onBackClick()
        }
    }

    // Until a profile loads, the phone falls back to an empty string so the disabled field still
    // renders.
    EditProfileContent(
        name = name,
        email = email,
        phone = uiState.profile?.phone ?: "",
        currentPassword = currentPassword,
        newPassword = newPassword,
        confirmPassword = confirmPassword,
        updating = uiState.isUpdating,
        onNameChange = { name = it },
        onEmailChange = { email = it },
        onCurrentPasswordChange = { currentPassword = it },
        onNewPasswordChange = { newPassword = it },
        onConfirmPasswordChange = { confirmPassword = it },
        onBackClick = onBackClick,
        onSaveClick = {
            if (newPassword != confirmPassword) {
                // Only the new and confirm fields are compared. For example, "abc" against "abd"
                // shows this toast and never calls the view model. Two empty fields count as
                // equal, so a save that changes only name or email still goes through.
                showErrorToast(context.getString(R.string.password_mismatch))
            } else {
                // confirmPassword is forwarded even though it was already checked here, so the
                // view model receives the full form.
                viewModel.updateProfile(
                    name = name,
                    email = email,
                    currentPassword = currentPassword,
                    password = newPassword,
                    confirmPassword = confirmPassword,
                )
            }
        },
        onHeaderClick = onHeaderClick,
    )
}

/**
 * Stateless layout: every value and callback comes from the caller. That lets the preview below
 * drive it with fixed data and no view model.
 */
@Composable
fun EditProfileContent(
    name: String,
    email: String,
    phone: String,
    currentPassword: String,
    newPassword: String,
    confirmPassword: String,
    updating: Boolean,
    onNameChange: (String) -> Unit,
    onEmailChange: (String) -> Unit,
    onCurrentPasswordChange: (String) -> Unit,
    onNewPasswordChange: (String) -> Unit,
    onConfirmPasswordChange: (String) -> Unit,
    onBackClick: () -> Unit,
    onSaveClick: () -> Unit,
    onHeaderClick: () -> Unit = {},
) {
    // The save button is disabled while an update is running, which prevents double submission. It
    // also needs non-blank name and email; a name of only spaces keeps it disabled. Password
    // fields do not affect enablement.
    Scaffold(
        containerColor = dark,
        topBar = {
            AppHeader(
                title = stringResource(R.string.edit_profile),
                onBackClick = onBackClick,
                onActionClick = onHeaderClick,
            )
        },
        bottomBar = {
            RGradientButton(
                modifier = Modifier
                    .navigationBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                enabled = !updating && name.isNotBlank() && email.isNotBlank(),
                labelRes = R.string.save,
                onClick = onSaveClick,
            )
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Both cards report edits upward through their callbacks and never hold text of their
            // own.
            UserInfoCard(
                name = name,
                email = email,
                phone = phone,
                onNameChange = onNameChange,
                onEmailChange = onEmailChange,
            )

            PasswordCard(
                currentPassword = currentPassword,
                newPassword = newPassword,
                confirmPassword = confirmPassword,
                onCurrentPasswordChange = onCurrentPasswordChange,
                onNewPasswordChange = onNewPasswordChange,
                onConfirmPasswordChange = onConfirmPasswordChange,
            )

            // This adds 8dp below the last card on top of the 16dp column spacing, leaving extra
            // room above the bottom bar.
            Spacer(Modifier.size(8.dp))
        }
    }
}

/**
 * The avatar is always the bundled profile drawable. Nothing from the profile data chooses the
 * image.
 */
@Composable
private fun UserInfoCard(
    name: String,
    email: String,
    phone: String,
    onNameChange: (String) -> Unit,
    onEmailChange: (String) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().roundBorderDarkBox()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            stringResource(R.string.edit_user_info),
            modifier = Modifier.fillMaxWidth(),
            color = gray100,
            style = AppType.labelBold,
        )
        // Clipping to CircleShape before the circular background means a cropped image cannot
        // spill outside the circle.
        DrawableImage(
            modifier = Modifier
                .size(76.dp)
                .clip(CircleShape)
                .background(promptBox, CircleShape),
            resId = R.drawable.profile,
            scale = ContentScale.Crop,
        )
        RTextField(value = name, labelRes = R.string.name, onValueChange = onNameChange)
        // Phone number is shown but cannot be edited here
        RTextField(value = phone, labelRes = R.string.phone_number, active = false, onValueChange = { })
        // Email uses its own field component, separate from the plain name field.
        REmailTextField(value = email, labelRes = R.string.email, onValueChange = onEmailChange)
    }
}

/**
 * Groups the three password inputs, each a masked RPassTextField. It uses 12dp spacing, tighter
 * than the 16dp in the info card, and start alignment.
 */
@Composable
private fun PasswordCard(
    currentPassword: String,
    newPassword: String,
    confirmPassword: String,
    onCurrentPasswordChange: (String) -> Unit,
    onNewPasswordChange: (String) -> Unit,
    onConfirmPasswordChange: (String) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().roundBorderDarkBox()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            stringResource(R.string.edit_password),
            color = gray100,
            style = AppType.labelBold,
        )
        // The current password is collected here but not checked on this screen; it is only passed
        // along with the update request.
        RPassTextField(
            value = currentPassword,
            labelRes = R.string.current_password,
            onValueChange = onCurrentPasswordChange,
        )
        RPassTextField(
            value = newPassword,
            labelRes = R.string.new_pass,
            onValueChange = onNewPasswordChange,
        )
        RPassTextField(
            value = confirmPassword,
            labelRes = R.string.confirm_pass,
            onValueChange = onConfirmPasswordChange,
        )
    }
}

/**
 * The preview is wrapped in RightToLeftLayout so the form shows in right-to-left direction.
 * onHeaderClick is left at its empty default.
 */
@Preview(showBackground = true)
@Composable
private fun EditProfileContentPreview() {
    RightToLeftLayout(ComposableSingletonsEditProfileScreenKt.editProfilePreview)
}
