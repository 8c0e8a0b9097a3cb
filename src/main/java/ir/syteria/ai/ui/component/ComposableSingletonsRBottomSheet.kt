package ir.syteria.ai.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import ir.syteria.ai.R
import ir.syteria.ai.ui.theme.Error400
import ir.syteria.ai.ui.theme.Gray400
import ir.syteria.ai.ui.theme.Sheet

/** Shared composable lambdas for the bottom sheet components. */
object ComposableSingletonsRBottomSheet {

  internal val lambda_118091939 = @Composable {
    // Gray400 overrides the default handle color to fit the Sheet background.
    BottomSheetDefaults.DragHandle(color = Gray400)
}
        

  internal val lambda_1370438689 = @Composable {
    Box(modifier = Modifier.background(Sheet), contentAlignment = Alignment.TopStart) {
        RConfirmSheetContent(
            title = androidx.compose.ui.res.stringResource(R.string.logout_confirm_title),
            message = androidx.compose.ui.res.stringResource(R.string.logout_confirm_message),
            confirmText = androidx.compose.ui.res.stringResource(R.string.exit),
            dismissText = androidx.compose.ui.res.stringResource(R.string.cancel),
            actionIcon = R.drawable.ic_logout,
            actionIconColor = Error400,
            actionIconBackground = Error400.copy(alpha = 0.12f),
            onConfirmAction = {},
            onDismissAction = {},
        )
    }
}
        
}
