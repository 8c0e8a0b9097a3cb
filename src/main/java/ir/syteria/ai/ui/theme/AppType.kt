/*
 * Builds the app's fixed ladder of text styles. Each style pairs a size and line height in sp with
 * a Vazir font weight through the shared vazir helper. Type.kt maps these styles onto Material3
 * slots, so changing a value here changes every text role that reads it.
 */
package ir.syteria.ai.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object AppType {
    val caption2 = vazir(10, FontWeight.Normal, 16)
    val caption2Bold = vazir(10, FontWeight.Medium, 16)
    val caption1 = vazir(12, FontWeight.Normal, 18)
    val caption1Bold = vazir(12, FontWeight.Medium, 18)
    val label = vazir(12, FontWeight.Normal, 20)
    val labelBold = vazir(12, FontWeight.Medium, 20)
    val body = vazir(14, FontWeight.Normal, 24)
    val bodyBold = vazir(14, FontWeight.Medium, 24)
    val headline = vazir(18, FontWeight.Normal, 28)
    val headlineBold = vazir(18, FontWeight.Medium, 28)
    val title2 = vazir(20, FontWeight.Normal, 30)
    val title2Bold = vazir(20, FontWeight.Medium, 30)
    val title1 = vazir(22, FontWeight.Normal, 32)
    val title1Bold = vazir(22, FontWeight.Medium, 32)
    val largeTitle = vazir(24, FontWeight.Normal, 36)
    /**
     * Only this style uses Bold; every other Bold-named style here uses Medium.
     */
    val largeTitleBold = vazir(24, FontWeight.Bold, 36)
}

/**
 * Letter spacing is always 0.sp. For example, vazir(14, FontWeight.Medium, 24) gives 14sp text on
 * 24sp lines.
 */
internal fun vazir(size: Int, weight: FontWeight, lineHeightValue: Int) = TextStyle(
    fontSize = size.sp,
    fontWeight = weight,
    fontFamily = VazirFontFamily,
    letterSpacing = 0.sp,
    lineHeight = lineHeightValue.sp,
)
