/*
 * Shows a full-screen loading state: a looping Lottie animation centered on a dark background,
 * optionally followed by a caption. The animation is loaded from a raw resource and drawn once its
 * composition is ready. A passed message is inserted into a localized string resource rather than
 * shown as-is, so the surrounding wording comes from resources.
 */
package ir.syteria.ai.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import ir.syteria.ai.R
import ir.syteria.ai.ui.theme.AppType
import ir.syteria.ai.ui.theme.dark
import ir.syteria.ai.ui.theme.gray100

@Composable
fun RaymonLoading(modifier: Modifier = Modifier, message: String? = null) {
    // The composition loads asynchronously and stays null until parsing finishes; LottieAnimation
    // draws nothing meanwhile, so the first frames show only the background.
    val composition by rememberLottieComposition(
        spec = LottieCompositionSpec.RawRes(R.raw.raymon_loading)
    )

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(dark),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            LottieAnimation(
                composition = composition,
                modifier = Modifier.size(86.dp),
                iterations = LottieConstants.IterateForever
            )
            // A null message skips both the spacer and the text, leaving the animation alone and
            // centered.
            message?.let {
                Spacer(Modifier.height(16.dp))
                Text(
                    text = stringResource(R.string.loading_creating, it),
                    color = gray100,
                    style = AppType.headlineBold,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
