package ir.syteria.ai.ui.video

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Result content with an empty url and no-op callbacks
val videoResultPreviewContent: @Composable () -> Unit =  { VideoResultContent(Modifier,"",{},{},{}) }
