@file:JvmName("AppTypeKt")

package ir.syteria.ai.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Letter spacing is pinned to 0 so every style shares the same tracking. For example, vazir(14,
 * Medium, 24) gives 14sp text on a 24sp line.
 */
internal fun vazir(size: Int, weight: FontWeight, lineHeightValue: Int) = TextStyle(
    fontSize = size.sp,
    fontWeight = weight,
    fontFamily = VazirFontFamily,
    letterSpacing = 0.sp,
    lineHeight = lineHeightValue.sp,
)
