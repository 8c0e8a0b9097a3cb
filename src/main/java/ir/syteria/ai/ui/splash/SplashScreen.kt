/*
 * Shows a splash screen that stays up until a fixed minimum time has passed and the view model
 * reports readiness, then calls the finish callback. A timer effect flips a local flag, and a
 * second effect keyed on that flag and the collected readiness state checks both whenever either
 * changes. Behind a white-tinted centred logo, an infinite transition drives one progress value
 * back and forth, and a canvas redraws a diagonal gradient plus four translucent radial blobs
 * whose positions and sizes all come from that value.
 */
package ir.syteria.ai.ui.splash

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ir.syteria.ai.R
import kotlinx.coroutines.delay
import org.koin.compose.viewmodel.koinViewModel
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

private const val SPLASH_MIN_DURATION_MS = 2_000L

/**
 * Splash screen.
 *
 * Holds for a minimum of [SPLASH_MIN_DURATION_MS] and until
 * [SplashViewModel.isReady], then calls [onFinished].
 */
@Composable
fun SplashScreen(
    model: SplashViewModel = koinViewModel(),
    onFinished: () -> Unit,
) {
    val isReady by model.isReady.collectAsStateWithLifecycle()
    // remember keeps the flag across recompositions; without it each recomposition would reset it
    // to false.
    var minDurationPassed by remember { mutableStateOf(false) }
    // The Unit key starts the delay once per entry into composition, so recompositions do not
    // restart the timer.
    LaunchedEffect(Unit) {
        delay(SPLASH_MIN_DURATION_MS)
        minDurationPassed = true
    }
    // The check reruns whenever either key changes, so arrival order does not matter: ready at 500
    // ms waits for the flag at 2000 ms, while ready at 3000 ms finishes at 3000 ms.
    LaunchedEffect(isReady, minDurationPassed) {
        if (isReady && minDurationPassed) onFinished()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        AnimatedSplashBackground()

        Image(
            painter = painterResource(R.drawable.raymon_logo),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.Center)
                .width(96.dp),
            contentScale = ContentScale.FillWidth,
            colorFilter = ColorFilter.tint(Color.White),
        )
    }
}

private val DeepBlue = Color(0xFF2E3D98)
private val SoftPurple = Color(0xFFA26BB9)
private val BrandBlue = Color(0xFF3D52CB)
private val Purple = Color(0xFF832397)
private val IceBlue = Color(0xFFB8E8F8)

@Composable
private fun AnimatedSplashBackground() {
    val transition = rememberInfiniteTransition(label = "splash-gradient")
    // Reverse mode runs progress from 0 to 1 over 4600 ms and then back, so values never jump and
    // a full cycle takes 9200 ms.
    val progress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 4_600, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "blob-progress",
    )

    Canvas(modifier = Modifier.fillMaxSize()) {
        val width = size.width
        val height = size.height
        // Maps progress onto one full turn, 0 to 2π, which sweeps forward and then backward as
        // progress reverses.
        val theta = (progress * 2.0 * PI).toFloat()

        drawRect(
            brush = Brush.linearGradient(
                colors = listOf(DeepBlue, BrandBlue, SoftPurple),
                start = Offset(width, 0f),
                end = Offset(0f, height),
            ),
        )

        // Because sine stays within -1 to 1, x stays between 0.02 and 0.98 of the width.
        val blob1X = width * (0.5f + 0.48f * sin(theta * 1.35f))
        // At progress 0 the blob sits 0.28 heights above the top; at 1 it sits at 1.30 heights,
        // below the bottom.
        val blob1Y = height * (-0.28f + 1.58f * progress)
        drawGradientBlob(
            color = IceBlue,
            center = Offset(blob1X, blob1Y),
            radius = width * (0.42f + 0.72f * progress),
            strength = 0.9f,
        )

        // alpha is 0 at progress 0, 1 at progress 0.5 and 0 again at 1, so at progress 0.5 this
        // blob's radius is 1.10 widths.
        val alpha = 0.5f - 0.5f * cos(theta)
        val blob2X = width * (1.25f - 1.5f * progress)
        val blob2Y = height * (0.34f + 0.3f * sin(theta * 0.8f + 1.1f))
        drawGradientBlob(
            color = Purple,
            center = Offset(blob2X, blob2Y),
            radius = width * (0.48f + 0.62f * alpha),
            strength = 0.95f,
        )

        // Adding π puts beta in opposite phase to alpha, so blob three is largest when blob two is
        // smallest.
        val beta = 0.5f - 0.5f * cos(theta + PI.toFloat())
        val blob3X = width * (0.18f + 0.36f * cos(theta * 1.1f))
        val blob3Y = height * (1.18f - 1.32f * progress)
        drawGradientBlob(
            color = SoftPurple,
            center = Offset(blob3X, blob3Y),
            radius = width * (0.52f + 0.58f * beta),
            strength = 0.92f,
        )

        // The radius uses 1 - alpha, shrinking from 0.76 widths at the ends to 0.38 at the
        // midpoint.
        val blob4X = width * (0.5f + 0.62f * cos(theta * 0.65f + 2.2f))
        val blob4Y = height * (0.52f + 0.38f * sin(theta * 1.2f + 0.6f))
        drawGradientBlob(
            color = BrandBlue,
            center = Offset(blob4X, blob4Y),
            radius = width * (0.38f + 0.38f * (1f - alpha)),
            strength = 0.8f,
        )
    }
}

/**
 * The circle and the radial gradient share one centre and radius, so the fade reaches zero alpha
 * exactly at the circle edge. For a strength of 0.9, the alpha is 0.9 at the core, 0.81 at 22%,
 * 0.378 at 62% and 0 at the edge.
 */
private fun DrawScope.drawGradientBlob(
    color: Color,
    center: Offset,
    radius: Float,
    strength: Float,
) {
    drawCircle(
        brush = Brush.radialGradient(
            colorStops = arrayOf(
                0.0f to color.copy(alpha = strength),
                0.22f to color.copy(alpha = strength * 0.9f),
                0.62f to color.copy(alpha = strength * 0.42f),
                1.0f to color.copy(alpha = 0f),
            ),
            center = center,
            radius = radius,
        ),
        radius = radius,
        center = center,
    )
}
