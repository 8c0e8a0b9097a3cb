package ir.syteria.ai.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImage
import coil.compose.SubcomposeAsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest

@Composable
fun RCircleImage(modifier: Modifier = Modifier) {
}

/**
 * Composable image loader.
 */
@Composable
fun RImage(
    modifier: Modifier = Modifier,
    url: String,
    scale: ContentScale = ContentScale.Fit
) {
    // This overload sets no explicit size, so Coil sizes the request from the layout.
    AsyncImage(
        model = url,
        contentDescription = null,
        modifier = modifier,
        contentScale = scale
    )
}

/**
 * Composable image loader.
 */
@Composable
fun RImage(
    url: String,
    modifier: Modifier = Modifier,
    width: Dp,
    height: Dp,
    scale: ContentScale = ContentScale.Crop
) {
    val context = LocalContext.current
    val density = LocalDensity.current

    // Convert Dp to pixels for the request size
    val widthPx = with(density) { width.roundToPx() }
    // Both dimensions are rounded to whole pixels. For example, 48.dp at density 2.0 gives 96 px,
    // so the decoded bitmap matches the drawn box.
    val heightPx = with(density) { height.roundToPx() }

    // Cache the request so it's only rebuilt if size or URL changes
    val imageRequest = remember(url, widthPx, heightPx) {
        // The context is not a remember key. The request is rebuilt only when the URL or the pixel
        // size changes.
        ImageRequest.Builder(context)
            .data(url)
            .size(widthPx, heightPx) // Downsample the image in memory
            .crossfade(false)
            .diskCachePolicy(CachePolicy.ENABLED)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .build()
    }

    // The fixed width and height come after the caller's modifier, so they override any size the
    // caller set earlier in the chain.
    AsyncImage(
        model = imageRequest,
        contentDescription = null,
        // Apply the fixed width and height modifiers
        modifier = modifier
            .width(width)
            .height(height)
            .background(Color.LightGray),
        contentScale = scale
    )
}

/**
 * Image loader for Jetpack Compose.
 *
 * Supports:
 * - Memory & disk caching (Coil)
 * - Loading placeholder (via SubcomposeAsyncImage)
 */
@Composable
fun RCachedImage(
    url: String,
    modifier: Modifier = Modifier,
    size: Int = 0,
    scale: ContentScale = ContentScale.Crop,
    /**
     * If true → show loading placeholder
     * If false → plain AsyncImage
     */
    withPlaceholder: Boolean = true
) {
    val context = LocalContext.current

    // Cache the request so it's only rebuilt if URL or size changes
    val imageRequest = remember(url, size) {
        // A blank URL becomes a null model, so no request is built or sent, and the image area
        // stays empty instead of attempting a fetch.
        if (url.isBlank()) {
            null
        } else {
            ImageRequest.Builder(context)
                .data(url)
                .apply {
                    // A size of 0 or less adds no explicit size, so Coil takes the target size
                    // from the layout constraints instead.
                    if (size > 0) size(size)
                }
                .diskCachePolicy(CachePolicy.ENABLED)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .build()
        }
    }

    // The placeholder path uses subcomposition so the gray box can fill the image bounds while the
    // image loads.
    if (withPlaceholder) {
        SubcomposeAsyncImage(
            model = imageRequest,
            contentDescription = null,
            modifier = modifier,
            loading = {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.LightGray)
                )
            },
            contentScale = scale
        )
    } else {
        AsyncImage(
            model = imageRequest,
            contentDescription = null,
            modifier = modifier,
            contentScale = scale
        )
    }
}
