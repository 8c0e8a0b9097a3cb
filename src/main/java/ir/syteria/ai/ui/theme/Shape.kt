/*
 * Shared corner shapes, reused by modifiers such as roundBorderDarkBox so boxes round alike.
 */
package ir.syteria.ai.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

val roundedCornerShape24 = RoundedCornerShape(24.dp)
val roundedCornerShape18 = RoundedCornerShape(18.dp)
val roundedCornerShape16 = RoundedCornerShape(16.dp)
val roundedCornerShape12 = RoundedCornerShape(12.dp)
