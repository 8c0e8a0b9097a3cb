/*
 * Shared Compose helpers that wrap content in a fixed layout direction and draw drawable resources
 * as images or tinted icons. RoundedIcon and CircleIcon put the icon on a 40dp default tile with
 * 9dp inner padding, with a rounded-square or circular background. ChangeableDrawable keeps the
 * shown resource id in remembered state and swaps it on each click before calling the caller's
 * handler.
 */
package ir.syteria.ai.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import ir.syteria.ai.ui.theme.primary100
import ir.syteria.ai.ui.theme.white

/**
 * Providing Rtl to LocalLayoutDirection mirrors start/end padding and Row ordering for everything
 * composed inside content.
 */
@Composable
fun RightToLeftLayout(content: @Composable () -> Unit) = CompositionLocalProvider(
    LocalLayoutDirection provides LayoutDirection.Rtl,

    content = content
)

@Composable
fun LeftToRightLayout(content: @Composable () -> Unit) = CompositionLocalProvider(
    LocalLayoutDirection provides LayoutDirection.Ltr,

    content = content
)

@Composable
fun DrawableImage(
    modifier: Modifier = Modifier,
    resId: Int,
    scale: ContentScale = ContentScale.Fit
) = Image(
    painter = painterResource(id = resId),
    contentDescription = "",
    modifier = modifier,
    contentScale = scale
)

@Composable
fun DrawableIcon(
    modifier: Modifier = Modifier,
    resId: Int,
    tint: Color = Color.White
) = Icon(
    painter = painterResource(id = resId),
    contentDescription = "",
    modifier = modifier,
    tint = tint
)

/**
 * The size is applied before the background, so the background fills the whole square. The 9dp
 * padding comes last, so a 40dp tile leaves a 22dp glyph.
 */
@Composable
fun RoundedIcon(
    modifier: Modifier = Modifier,
    resId: Int,
    tint: Color = Color.White,
    background: Color = primary100(0.2f),
    size: Dp = 40.dp,
    cornerRadius: Dp = 12.dp
) = Icon(
    painter = painterResource(id = resId),
    contentDescription = "",
    modifier = modifier
        .size(size = size)
        .background(color = background, shape = RoundedCornerShape(cornerRadius))
        .padding(9.dp),
    tint = tint
)

/**
 * Same layering as RoundedIcon, but the background is clipped to a circle, with a translucent
 * white default.
 */
@Composable
fun CircleIcon(
    modifier: Modifier = Modifier,
    resId: Int,
    tint: Color = Color.White,
    background: Color = white(0.4f),
    size: Dp = 40.dp
) = Icon(
    painter = painterResource(id = resId),
    contentDescription = "",
    modifier = modifier
        .size(size = size)
        .background(color = background, shape = CircleShape)
        .padding(9.dp),
    tint = tint
)

@Composable
fun ChangeableDrawable(
    modifier: Modifier = Modifier,
    initialResId: Int,
    alternateResId: Int,
    scale: ContentScale = ContentScale.Fit,
    onClick: () -> Unit
) {
    val state = remember { mutableIntStateOf(initialResId) }

    val painter = painterResource(id = state.intValue)

    // Each click swaps the shown drawable between the two resources.
    val onImageClick = remember(initialResId, alternateResId, onClick) {
        {
            // Any value other than initialResId resets to it, so clicks alternate initial,
            // alternate, initial.
            state.intValue = if (state.intValue == initialResId) alternateResId else initialResId
            onClick()
        }
    }

    Image(
        painter = painter,
        contentDescription = "Vexaro",
        modifier = modifier.clickable(onClick = onImageClick),
        contentScale = scale
    )
}
