/*
 * Shows a WebPage in a dark Scaffold. An AppHeader titled from the page's string resource forwards
 * both callbacks, and an AppWebView fills the padded content.
 */
package ir.syteria.ai.ui.web

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import ir.syteria.ai.ui.component.AppHeader
import ir.syteria.ai.ui.theme.dark

@Composable
fun WebPageScreen(page: WebPage, onBackClick: () -> Unit, onActionClick: () -> Unit = {}) {
    // The web view loads the page URL with platform=1 appended as a query string.
    Scaffold(
        topBar = {
            AppHeader(
                title = stringResource(page.title),
                onBackClick = onBackClick,
                onActionClick = onActionClick
            )
        },
        containerColor = dark
    ) { innerPadding ->
        AppWebView(
            url = page.url + "?platform=1",
            modifier = Modifier.padding(innerPadding)
        )
    }
}
