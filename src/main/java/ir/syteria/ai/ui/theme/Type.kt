/*
 * Builds the Vazir font family from three bundled font resources and maps AppType styles onto
 * Material3 Typography slots, which RaymonAiTheme installs.
 */
package ir.syteria.ai.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import ir.syteria.ai.R

/**
 * Only Normal, Medium and Bold faces are registered, and AppType styles request just these three
 * weights.
 */
val VazirFontFamily = FontFamily(
    Font(R.font.vazir_regular, FontWeight.Normal),
    Font(R.font.vazir_medium, FontWeight.Medium),
    Font(R.font.vazir_bold, FontWeight.Bold),
)

/**
 * Some styles fill more than one slot: title2Bold serves both headlineMedium and titleLarge, and
 * labelBold serves both titleSmall and labelLarge.
 */
val Typography = Typography(
    displayLarge = AppType.largeTitleBold,
    displayMedium = AppType.largeTitle,
    displaySmall = AppType.title1Bold,

    headlineLarge = AppType.title1,
    headlineMedium = AppType.title2Bold,
    headlineSmall = AppType.headlineBold,

    titleLarge = AppType.title2Bold,
    titleMedium = AppType.bodyBold,
    titleSmall = AppType.labelBold,

    bodyLarge = AppType.body,
    bodyMedium = AppType.label,
    bodySmall = AppType.caption1,

    labelLarge = AppType.labelBold,
    labelMedium = AppType.caption1Bold,
    labelSmall = AppType.caption2Bold,
)
