/*
 * Renders the profile tab. ProfileScreen collects the view model's state, reloads the profile on
 * every resume and shows error events as toasts, then passes state and callbacks to
 * ProfileContent. ProfileContent stacks a header over a background image, followed by the menu
 * section. Both the header and the menu choose their content from isLoggedIn alone. Menu taps
 * reach the caller as ProfileCons values through onItemClick, except LOGOUT, which opens a
 * confirmation sheet whose flag lives in ProfileScreen; only confirming that sheet calls
 * viewModel.onLogout.
 */
package ir.syteria.ai.ui.profile

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import ir.syteria.ai.R
import ir.syteria.ai.common.DrawableIcon
import ir.syteria.ai.common.DrawableImage
import ir.syteria.ai.common.RightToLeftLayout
import ir.syteria.ai.common.showErrorToast
import ir.syteria.ai.domain.model.UserProfile
import ir.syteria.ai.ui.component.CenterText
import ir.syteria.ai.ui.component.RConfirmBottomSheet
import ir.syteria.ai.ui.theme.AppType
import ir.syteria.ai.ui.theme.error400
import ir.syteria.ai.ui.theme.gray100
import ir.syteria.ai.ui.theme.gray200
import ir.syteria.ai.ui.theme.gray300
import ir.syteria.ai.ui.theme.primary100
import ir.syteria.ai.ui.theme.promptBox
import ir.syteria.ai.ui.theme.roundBorderDarkBox

@Composable
fun ProfileScreen(viewModel: ProfileViewModel, onItemClick: (ProfileCons) -> Unit) {
  // Collection is lifecycle-aware, so updates pause while the screen is below the started state.
  val uiState by viewModel.uiState.collectAsStateWithLifecycle()
  // rememberSaveable keeps the sheet open across configuration changes instead of resetting it to
  // hidden.
  var showLogoutDialog by rememberSaveable { mutableStateOf(false) }
  // loadProfile runs on every resume, not just the first composition, so coming back from login or
  // profile editing refreshes the header and the menu.
  LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { viewModel.loadProfile() }
  // Keyed on Unit, the collection starts once when the screen enters composition and is cancelled
  // when it leaves; each emitted error becomes a toast.
  LaunchedEffect(Unit) { viewModel.errorEvent.collect(::showErrorToast) }
  // onLogout here only raises the sheet flag; nothing is signed out until the user confirms.
  ProfileContent(uiState = uiState, onLogout = { showLogoutDialog = true }, onItemClick = onItemClick)
  // Positional arguments are title, message, confirm label, cancel label and icon, followed by the
  // confirm and dismiss callbacks.
  if (showLogoutDialog) RConfirmBottomSheet(
    stringResource(R.string.logout_confirm_title),
    stringResource(R.string.logout_confirm_message),
    stringResource(R.string.exit),
    stringResource(R.string.cancel),
    R.drawable.ic_logout,
    {
      // Clearing the flag first hides the sheet in the same step that requests logout.
      showLogoutDialog = false
      viewModel.onLogout()
    },
    { showLogoutDialog = false },
    iconColor = error400,
    iconBackground = error400.copy(alpha = 0.12f)
  )
}

@Composable
fun ProfileContent(
  uiState: ProfileUiState, onLogout: () -> Unit, onItemClick: (ProfileCons) -> Unit
) {
  // Holds two items, the header block and the menu, with 16dp between them and 16dp padding around
  // the list.
  LazyColumn(
    modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(16.dp),
    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 16.dp)
  ) {
    item {
      Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // matchParentSize sizes the image to the Column drawn over it, so the cropped background
        // always matches the header's height.
        DrawableImage(
          resId = R.drawable.raymon_back,
          scale = ContentScale.Crop,
          modifier = Modifier.matchParentSize()
        )
        Column(
          verticalArrangement = Arrangement.spacedBy(16.dp),
          horizontalAlignment = Alignment.Start,
          modifier = Modifier.fillMaxWidth()
        ) {
          CenterText(text = stringResource(R.string.profile))
          ProfileHeader(state = uiState, onItemClick = onItemClick)
        }
      }
    }
    item {
      ProfileMenuSection(state = uiState, onLogout = onLogout, onItemClick = onItemClick)
    }
  }
}

@Composable
fun ProfileHeader(state: ProfileUiState, onItemClick: (ProfileCons) -> Unit) {
  Column(
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally,
    modifier = Modifier.fillMaxWidth()
  ) {
    // Every user sees the same 76dp avatar drawable, drawn over a circular background.
    DrawableImage(
      resId = R.drawable.profile,
      modifier = Modifier
        .size(76.dp)
        .background(color = promptBox, shape = CircleShape)
    )
    Spacer(modifier = Modifier.size(8.dp))
    // A logged-in state with a null profile shows empty name and phone lines rather than falling
    // back to the guest text.
    if (state.isLoggedIn) {
      Text(
        state.profile?.name ?: "",
        color = Color.White,
        style = AppType.body
      )
      Text(
        state.profile?.phone ?: "",
        color = gray200,
        style = AppType.body
      )
    } else {
      Text(
        stringResource(R.string.dear_user), color = Color.White, style = AppType.body
      )
    }
    Spacer(modifier = Modifier.size(12.dp))
    // Logged-in users get an edit action routed as SETTING, and guests get a login action routed
    // as LOGIN.
    if (state.isLoggedIn) ProfileActionButton(
      text = stringResource(R.string.edit_profile), icon = R.drawable.ic_edit
    ) { onItemClick(ProfileCons.SETTING) }
    else ProfileActionButton(
      text = stringResource(R.string.login_register), icon = R.drawable.ic_login
    ) { onItemClick(ProfileCons.LOGIN) }
  }
}

@Composable
fun ProfileActionButton(
  text: String, @DrawableRes icon: Int, onClick: () -> Unit
) {
  // The background comes before clickable and padding, so the rounded tint and the click area both
  // cover the 16dp by 12dp padding.
  Row(
    modifier = Modifier
      .background(primary100.copy(alpha = 0.2f), RoundedCornerShape(16.dp))
      .clickable { onClick() }
      .padding(horizontal = 16.dp, vertical = 12.dp),
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    DrawableIcon(resId = icon, modifier = Modifier.size(18.dp), tint = primary100)
    Text(
      text = text,
      style = AppType.body,
      color = primary100
    )
  }
}

@Composable
fun ProfileMenuSection(
  state: ProfileUiState, onLogout: () -> Unit, onItemClick: (ProfileCons) -> Unit
) {
  // The guest list has no LOGOUT entry, so onLogout can only be reached from userMenu.
  val list = if (state.isLoggedIn) userMenu else guestMenu
  Column(
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
    modifier = Modifier.roundBorderDarkBox()
  ) {
    // LOGOUT is intercepted here, so the menu never passes LOGOUT to onItemClick; every other
    // label is forwarded unchanged.
    list.forEach { item ->
      ProfileCart(
        profile = item,
        onClick = { if (item.label == ProfileCons.LOGOUT) onLogout() else onItemClick(item.label) })
    }
  }
}

@Composable
fun ProfileCart(
  modifier: Modifier = Modifier,
  profile: Profile, onClick: () -> Unit
) {
  // clickable comes before padding, so the whole row, padding included, responds to taps.
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .clickable { onClick() }
      .padding(horizontal = 16.dp, vertical = 16.dp),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically
  ) {
    Row(
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically
    ) {
      DrawableIcon(
        resId = profile.icon, modifier = Modifier.size(20.dp),
        tint = if (profile.label == ProfileCons.LOGOUT) error400 else gray300
      )
      Text(
        text = stringResource(profile.text),
        modifier = Modifier.padding(horizontal = 8.dp),
        color = gray100,
        style = AppType.body
      )
    }
    // Every row ends with the same arrow, whatever its label.
    DrawableIcon(
      resId = R.drawable.ic_arrow_left, modifier = Modifier.size(16.dp), tint = gray300
    )
  }
}

/**
 * List order is display order; guests see these four entries only.
 */
private val guestMenu: List<Profile> = listOf(
  Profile(ProfileCons.PLANS, R.string.plans, R.drawable.ic_add),
  Profile(ProfileCons.ABOUT, R.string.about_us, R.drawable.ic_info_circle),
  Profile(ProfileCons.CALL, R.string.call, R.drawable.ic_call_us),
  Profile(ProfileCons.RULES, R.string.rules, R.drawable.ic_document)
)

/**
 * Eight entries in display order, with LOGOUT last so it appears at the bottom of the section.
 */
private val userMenu: List<Profile> = listOf(
  Profile(ProfileCons.PLANS, R.string.plans, R.drawable.ic_add),
  Profile(ProfileCons.MYDOCS, R.string.my_content, R.drawable.ic_document),
  Profile(ProfileCons.TRANS, R.string.transaction, R.drawable.ic_transaction),
  Profile(ProfileCons.REPORT, R.string.report, R.drawable.ic_chart),
  Profile(ProfileCons.ABOUT, R.string.about_us, R.drawable.ic_info_circle),
  Profile(ProfileCons.CALL, R.string.call, R.drawable.ic_call_us),
  Profile(ProfileCons.RULES, R.string.rules, R.drawable.ic_document),
  Profile(ProfileCons.LOGOUT, R.string.logout, R.drawable.ic_logout)
)

@Composable
@Preview
private fun ProfileContentGuestPreview() {
  // Shows the guest sample state inside RightToLeftLayout.
  RightToLeftLayout(ComposableSingletonsProfileScreenKt.guestPreview)
}

@Composable
@Preview
private fun ProfileContentLoggedInPreview() {
  // The sample state passes isLoggedIn = true with its profile, since ProfileUiState does not
  // derive it from the profile.
  RightToLeftLayout(ComposableSingletonsProfileScreenKt.loggedInPreview)
}
