/*
 * Holds composable lambdas, each built once when the object initialises, for bottom sheets. One is
 * a drag handle tinted gray400. The other is logout confirmation content drawn on the sheet color.
 */
package ir.syteria.ai.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import ir.syteria.ai.R
import ir.syteria.ai.ui.theme.error400
import ir.syteria.ai.ui.theme.gray400
import ir.syteria.ai.ui.theme.sheet

/** Shared composable lambdas for the bottom sheet components. */
object ComposableSingletonsRBottomSheet {

  internal val dragHandle = @Composable {
    // gray400 overrides the default handle color to fit the sheet background.
    BottomSheetDefaults.DragHandle(color = gray400)
}
        

  internal val logoutConfirmPreview = @Composable {
    // There is no padding here, so the sheet color fills only the area the content takes up.
    Box(modifier = Modifier.background(sheet), contentAlignment = Alignment.TopStart) {
        // Strings are resolved with stringResource during composition, so they follow the current
        // locale. The icon background is error400 at 12% alpha, a faint tint of the icon color.
        // Both callbacks are no-ops.
        RConfirmSheetContent(
            title = androidx.compose.ui.res.stringResource(R.string.logout_confirm_title),
            message = androidx.compose.ui.res.stringResource(R.string.logout_confirm_message),
            confirmText = androidx.compose.ui.res.stringResource(R.string.exit),
            cancelText = androidx.compose.ui.res.stringResource(R.string.cancel),
            icon = R.drawable.ic_logout,
            iconColor = error400,
            iconBackground = error400.copy(alpha = 0.12f),
            onConfirm = {},
            onDismiss = {},
        )
    }
}
        
}
