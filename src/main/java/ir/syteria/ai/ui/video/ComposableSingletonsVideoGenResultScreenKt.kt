package ir.syteria.ai.ui.video

import androidx.compose.runtime.Composable

// Result content with no bitmap, an empty title and no-op callbacks
val `lambda-1`: @Composable () -> Unit =  { VideoResultContent(null,"",{},{},{}) }
