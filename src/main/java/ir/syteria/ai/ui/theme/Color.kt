package ir.syteria.ai.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * These 80/40 tones feed only the static fallback schemes in Theme.kt. The app's own ramps below do
 * not.
 */
val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)

val Primary900 = Color(0xFF0F1433)
val primary800 = Color(0xFF1E2966)
val Primary700 = Color(0xFF2E3D98)
val primary600 = Color(0xFF3D52CB)
/**
 * primary takes the middle slot of its ramp, between primary600 and primary400.
 */
val primary = Color(0xFF4C66FE)
val primary400 = Color(0xFF7085FE)
val primary300 = Color(0xFF94A3FE)
val Primary200 = Color(0xFFB7C2FF)
val primary100 = Color(0xFFDBE0FF)

val Secondary900 = Color(0xFF1F0B33)
val Secondary800 = Color(0xFF3E1766)
val Secondary700 = Color(0xFF5D2298)
val Secondary600 = Color(0xFF7C2ECB)
val Secondary500 = Color(0xFF9B39FE)
val secondary = Color(0xFFAF61FE)
val secondary300 = Color(0xFFC388FE)
val secondary200 = Color(0xFFD7B0FF)
val darkSecondary = Color(0xFF71698A)
val Secondary100 = Color(0xFFEBD7FF)

val Gray600 = Color(0xFF1C1C28)
val gray500 = Color(0xFF494953)
val gray400 = Color(0xFF77777E)
val gray300 = Color(0xFFA4A4A9)
val gray200 = Color(0xFFD2D2D4)
val gray100 = Color(0xFFEDEDEE)

val GrayDark = Color(0xFF33354A)

val error400 = Color(0xFFEC7063)
val statusSuccess = Color(0xFFCCF1E5)
val statusPending = Color(0xFFF29339)
val statusFailed = Color(0xFFF1948A)

val sheet = Color(0xFF373947)
val darkBox = Color(0xFF181E2E)
val LightBox = Color(0xFFEDEDEE)
val dark = Color(0xFF0E0F19)
val Light = Color(0xFFF4F4F8)

val promptBox = Color(0xFF464B58)
val uploadBox = Color(0xFF1F212C)

/**
 * The order matters: gradients built from this list start at primary and end at secondary.
 */
val gradient1 = listOf(primary, secondary)

/**
 * Alpha runs from 0f (transparent) to 1f (opaque). The RGB of primary100 is kept.
 */
fun primary100(alpha: Float): Color = primary100.copy(alpha = alpha)
fun white(alpha: Float): Color = Color.White.copy(alpha = alpha)
