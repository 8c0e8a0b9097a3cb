package ir.syteria.ai.ui.imageToImage

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ir.syteria.ai.ui.theme.dark

// Preview content: two empty upload slots on the dark background
internal val imageUploadSectionPreview: @Composable () -> Unit = {
    Box(
        modifier = Modifier.background(dark).padding(20.dp)
    ) { ImageUploadSection(listOf(ImageSlot.Empty, ImageSlot.Empty), 2, {}, { _ -> }, { _ -> }) }
}
