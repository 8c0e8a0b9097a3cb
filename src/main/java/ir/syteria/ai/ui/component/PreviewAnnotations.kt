package ir.syteria.ai.ui.component

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Preview

/** Previews the annotated composable once in light and once in dark mode. */
@Preview(name = "Light", uiMode = Configuration.UI_MODE_NIGHT_NO, showBackground = true)
@Preview(name = "Dark", uiMode = Configuration.UI_MODE_NIGHT_YES, showBackground = true)
annotation class DarkAndLightModePreview
