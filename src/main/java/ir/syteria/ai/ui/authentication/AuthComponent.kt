/*
 * Authentication screen header that stacks the logo, a heading read from a string resource and an
 * optional supporting line in one full-width column.
 */
package ir.syteria.ai.ui.authentication

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ir.syteria.ai.ui.component.RLogo
import ir.syteria.ai.ui.theme.AppType
import ir.syteria.ai.ui.theme.gray100
import ir.syteria.ai.ui.theme.gray300

/**
 * Shared authentication header: the logo, the page heading and an optional supporting line.
 *
 * @param title string resource for the heading
 * @param label optional supporting line under the title
 */
@Composable
fun AuthHeaderSection(
    modifier: Modifier = Modifier,
    @StringRes title: Int,
    centered: Boolean = false,
    label: String? = null
) {
    // Children are start-aligned with 12dp between them, and the 14dp bottom padding separates the
    // header from whatever follows it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Only the logo is centered, because this full-width box centers its content. Its 8dp
        // bottom padding adds to the 12dp spacing, giving 20dp before the heading.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp),
            contentAlignment = Alignment.Center
        ) { RLogo() }

        Text(
            text = stringResource(id = title),
            color = gray100,
            style = AppType.title2Bold
        )

        // A null label emits nothing, so no trailing 12dp gap appears after the heading.
        label?.let {
            Text(
                text = it,
                color = gray300,
                style = AppType.label
            )
        }
    }
}
