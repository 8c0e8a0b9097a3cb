/*
 * Shows short-lived toast notifications in Compose: AppToastHost collects messages from ToastBus,
 * keeps the latest one plus a visibility flag, and animates an RToast up from the bottom. Each new
 * message restarts a timer that hides the toast after TOAST_DURATION_MS, and the close icon hides
 * it sooner. RToast only draws one row with a type icon, the text and a close button.
 */
package ir.syteria.ai.ui.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import ir.syteria.ai.R
import ir.syteria.ai.common.DrawableIcon
import ir.syteria.ai.common.DrawableImage
import ir.syteria.ai.common.RightToLeftLayout
import ir.syteria.ai.common.ToastBus
import ir.syteria.ai.common.ToastMessage
import ir.syteria.ai.common.ToastType
import ir.syteria.ai.ui.theme.AppType
import ir.syteria.ai.ui.theme.gray100
import ir.syteria.ai.ui.theme.gray200
import ir.syteria.ai.ui.theme.promptBox
import ir.syteria.ai.ui.theme.roundedCornerShape12
import kotlinx.coroutines.delay

/**
 * Time a toast stays shown, 4000 ms, counted from when currentMessage changes.
 */
private const val TOAST_DURATION_MS = 4000L

/** Sample success message for the previews. */
private val SuccessToast = ToastMessage(text = "با موفقیت انجام شد", type = ToastType.SUCCESS)

@Composable
fun AppToastHost(modifier: Modifier = Modifier) {
  // Not cleared on hide, so the exit animation still has content to draw.
  var currentMessage by remember { mutableStateOf<ToastMessage?>(null) }
  var visible by remember { mutableStateOf(false) }

  // Keyed on Unit, so collection starts once and runs while the host stays composed; a newer
  // message replaces the shown one at once.
  LaunchedEffect(Unit) {
    ToastBus.messages.collect { message ->
      currentMessage = message
      visible = true
    }
  }

  // Hide the toast after a fixed duration whenever a new message arrives
  LaunchedEffect(currentMessage) {
    if (currentMessage != null) {
      // Changing currentMessage cancels this delay and starts a new one, so a message arriving 3 s
      // into another still gets its full 4 s.
      delay(TOAST_DURATION_MS)
      visible = false
    }
  }

  // Offsets equal to the full height slide the toast in from below its own bounds and out the same
  // way; the insets keep it above the navigation bar and keyboard.
  AnimatedVisibility(
    visible = visible,
    modifier = modifier
      .navigationBarsPadding()
      .imePadding(),
    enter = slideInVertically { fullHeight -> fullHeight } + fadeIn(),
    exit = slideOutVertically { fullHeight -> fullHeight } + fadeOut(),
  ) {
    // Null only before the first message, so nothing is drawn until then.
    currentMessage?.let { message ->
      RToast(
        message = message,
        onDismiss = { visible = false },
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
      )
    }
  }
}

@Composable
fun RToast(
  message: ToastMessage,
  onDismiss: () -> Unit,
  modifier: Modifier = Modifier,
) {
  Row(
    modifier = modifier
      .fillMaxWidth()
      .clip(roundedCornerShape12)
      .background(promptBox)
      .heightIn(min = 46.dp)
      .padding(horizontal = 16.dp, vertical = 8.dp),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.spacedBy(12.dp),
  ) {
    DrawableImage(
      modifier = Modifier.size(20.dp),
      resId = when (message.type) {
        ToastType.SUCCESS -> R.drawable.ic_tick_circle
        ToastType.ERROR -> R.drawable.ic_close_circle
      },
    )

    Text(
      text = message.text,
      modifier = Modifier.weight(1f),
      color = gray100,
      style = AppType.label,
    )

    val closeInteractionSource = remember { MutableInteractionSource() }
    DrawableIcon(
      modifier = Modifier
        .size(20.dp)
        .clickable(
          interactionSource = closeInteractionSource,
          indication = null,
          onClick = onDismiss,
        ),
      resId = R.drawable.ic_close,
      tint = gray200,
    )
  }
}

@DarkAndLightModePreview
@Composable
private fun RToastPreview() {
  // Previews the sample success message inside RightToLeftLayout.
  RightToLeftLayout {
    RToast(
      SuccessToast,
      onDismiss = {}
      )
  }
}
