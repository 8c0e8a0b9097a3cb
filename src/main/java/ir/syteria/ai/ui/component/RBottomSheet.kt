/*
 * Builds bottom-sheet dialogs on top of Material3 ModalBottomSheet. RBottomSheet sets a default
 * container color and draws its own drag handle, and RConfirmBottomSheet fills it with
 * RConfirmSheetContent: an icon, a title, a message and two equal-width buttons drawn by
 * RSheetButton. The caller's onDismiss is used both when the sheet is swiped away or tapped
 * outside and when the cancel button is pressed. The sheet stays on screen while it is composed,
 * so the caller decides when it is shown.
 */
package ir.syteria.ai.ui.component

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import ir.syteria.ai.common.DrawableIcon
import ir.syteria.ai.common.RightToLeftLayout
import ir.syteria.ai.ui.theme.AppType
import ir.syteria.ai.ui.theme.gray200
import ir.syteria.ai.ui.theme.primary
import ir.syteria.ai.ui.theme.primary100
import ir.syteria.ai.ui.theme.primary600
import ir.syteria.ai.ui.theme.sheet

/**
 * The default state is remembered at the call site, so a caller that wants to hide the sheet from
 * code must create and pass its own SheetState. The content lambda runs in a ColumnScope, so its
 * children stack vertically.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RBottomSheet(
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    state: SheetState = rememberModalBottomSheetState(),
    containerColor: Color = sheet,
    content: @Composable ColumnScope.() -> Unit
) {
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        sheetState = state,
        containerColor = containerColor,
        dragHandle = {
            // Custom handle bar shown at the top of the sheet
            Box(
                Modifier
                    .padding(vertical = 12.dp)
                    .size(width = 40.dp, height = 4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(gray200)
            )
        },
        content = content
    )
}

/**
 * onDismiss serves both the sheet's own dismiss request and the cancel button. onConfirm does not
 * close the sheet by itself, so the caller must stop composing it after confirming.
 */
@Composable
fun RConfirmBottomSheet(
    title: String,
    message: String,
    confirmText: String,
    cancelText: String,
    @DrawableRes icon: Int,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    iconColor: Color = primary,
    iconBackground: Color = primary.copy(alpha = 0.15f)
) {
    RBottomSheet(
        onDismissRequest = onDismiss,
        modifier = modifier,
    ) {
        RConfirmSheetContent(
            title = title,
            message = message,
            confirmText = confirmText,
            cancelText = cancelText,
            icon = icon,
            iconColor = iconColor,
            iconBackground = iconBackground,
            onConfirm = onConfirm,
            onDismiss = onDismiss
        )
    }
}

@Composable
internal fun RConfirmSheetContent(
    title: String,
    message: String,
    confirmText: String,
    cancelText: String,
    @DrawableRes icon: Int,
    iconColor: Color,
    iconBackground: Color,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // The outer column adds 16dp of horizontal padding and 24dp at the bottom, and puts 24dp
    // between the header block and the button row.
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 24.dp),
        Arrangement.spacedBy(24.dp),
        Alignment.Start
    ) {
        Column(
            Modifier.fillMaxWidth().padding(top = 24.dp),
            Arrangement.spacedBy(12.dp),
            Alignment.CenterHorizontally
        ) {
            // Passes a 28dp size modifier, the drawable resource and iconColor to DrawableIcon.
            DrawableIcon(
                Modifier.size(28.dp),
                icon,
                iconColor
            )
            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title is bold white and the message is gray200 in the smaller label style.
                // Both are centred by the enclosing columns.
                Text(title, color = Color.White, style = AppType.bodyBold)
                Text(message, color = gray200, style = AppType.label)
            }
        }
        // Both buttons get weight 1f, so they split the row's width equally. The first child is
        // placed at the start edge, which is the right side under an RTL layout.
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The cancel action gets the filled primary color and the confirm action gets the
            // lighter primary100, so cancel is the visually stronger choice.
            RSheetButton(
                text = cancelText,
                containerColor = primary,
                contentColor = Color.White,
                modifier = Modifier.weight(1f),
                onClick = onDismiss
            )
            RSheetButton(
                text = confirmText,
                containerColor = primary100,
                contentColor = primary600,
                modifier = Modifier.weight(1f),
                onClick = onConfirm
            )
        }
    }
}

/**
 * The RowScope receiver lets callers pass Modifier.weight. Because clip comes before background
 * and clickable, both the fill and the click ripple follow the 12dp rounded corners. The height is
 * fixed at 48dp regardless of the text.
 */
@Composable
private fun RowScope.RSheetButton(
    text: String,
    containerColor: Color,
    contentColor: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Box(
        modifier
            .height(48.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(containerColor)
            .clickable(onClick = onClick),
        Alignment.Center
    ) {
        Text(text, color = contentColor, style = AppType.bodyBold)
    }
}

@Preview
@Composable
private fun RConfirmSheetContentPreview() {
    RightToLeftLayout {

    }
}
