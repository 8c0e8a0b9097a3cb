/*
 * Modifier shortcuts for rounded backgrounds; then appends each after the caller's existing chain.
 */
package ir.syteria.ai.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Background and border share one 18dp shape, so the 1dp outline follows the fill's corners.
 */
fun Modifier.roundBorderDarkBox(): Modifier = then(
    background(darkBox, roundedCornerShape18)
        .border(1.dp, GrayDark, roundedCornerShape18)
)

fun Modifier.roundBox(color: Color, radius: Dp = 8.dp): Modifier =
    then(background(color, RoundedCornerShape(radius)))
