/*
 * Builds the image-to-image upload UI: a header with an add-by-URL button above a row of upload
 * slots, plus a bottom sheet for typing an image URL. State is held by the caller:
 * ImageUploadSection draws whatever slots list it gets and reports taps back by slot index through
 * onPickImage and onClearSlot. ImageUrlBottomSheet likewise gets the URL text and submit flag and
 * reports edits, submit and dismiss. Empty slots get a dashed border and are the only clickable
 * slots, while filled ones show a Coil preview with a close button. Gap and BoxShape keep spacing
 * and corners the same across slots and the URL field.
 */
package ir.syteria.ai.ui.imageToImage

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import ir.syteria.ai.R
import ir.syteria.ai.common.DrawableIcon
import ir.syteria.ai.common.RightToLeftLayout
import ir.syteria.ai.ui.component.RBottomSheet
import ir.syteria.ai.ui.component.RGradientButton
import ir.syteria.ai.ui.theme.AppType
import ir.syteria.ai.ui.theme.dark
import ir.syteria.ai.ui.theme.darkBox
import ir.syteria.ai.ui.theme.gradient1
import ir.syteria.ai.ui.theme.gray100
import ir.syteria.ai.ui.theme.gray300
import ir.syteria.ai.ui.theme.gray400
import ir.syteria.ai.ui.theme.gray500
import ir.syteria.ai.ui.theme.uploadBox

/**
 * Gap sets the spacing between slots and is also subtracted in the slot height calculation, so the
 * two stay in step when it changes.
 */
private val Gap = 8.dp
private val BoxShape = RoundedCornerShape(12.dp)

/**
 * A row of [slotCount] upload slots. Each slot is one of: [ImageSlot.Empty] (dashed "+"
 * that picks an image on click), or a [ImageSlot.Url]/[ImageSlot.File] preview with
 * a small close button to clear it.
 */
@Composable
fun ImageUploadSection(
    slots: List<ImageSlot>,
    slotCount: Int,
    onAddByUrlClick: () -> Unit,
    onPickImage: (Int) -> Unit,
    onClearSlot: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Gap),
        horizontalAlignment = Alignment.Start
    ) {
        // SpaceBetween puts the label at the start edge and the URL button at the end edge,
        // whatever the label length.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.upload_image),
                style = AppType.labelBold,
                color = gray100
            )
            AddByUrlButton(onClick = onAddByUrlClick)
        }

        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            // Height assumes two slots share the width, e.g. maxWidth 320dp gives (320 - 8) / 2 =
            // 156dp; width comes from weight(1f), so slotCount 2 gives square slots, while
            // slotCount 3 gives slots about 101dp wide but still 156dp tall.
            val slotSize = (maxWidth - Gap) / 2
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Gap),
                verticalAlignment = Alignment.Top
            ) {
                // The index handed to both callbacks is the slot's position in the row, which is
                // also its position in the slots list.
                repeat(slotCount) { index ->
                    val slot = slots.getOrElse(index) { ImageSlot.Empty }
                    UploadSlot(
                        slot = slot,
                        onClick = { onPickImage(index) },
                        onRemove = { onClearSlot(index) },
                        modifier = Modifier
                            .weight(1f)
                            .height(slotSize)
                    )
                }
            }
        }
    }
}

@Composable
private fun AddByUrlButton(onClick: () -> Unit) {
    // Clipping before clickable keeps the ripple inside the rounded 12dp shape, which matches
    // BoxShape.
    val pillShape = RoundedCornerShape(12.dp)
    Box(
        modifier = Modifier
            .size(width = 164.dp, height = 40.dp)
            .clip(pillShape)
            .background(Brush.horizontalGradient(gradient1), pillShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.add_image_by_url),
            style = AppType.caption1,
            color = Color.White,
            maxLines = 1
        )
    }
}

@Composable
private fun UploadSlot(
    slot: ImageSlot,
    modifier: Modifier,
    onClick: () -> Unit,
    onRemove: () -> Unit
) {
    // Only empty slots react to taps; a filled slot can be cleared only through its close button
    // in SlotPreview.
    val isEmpty = slot is ImageSlot.Empty
    Box(
        modifier = modifier
            .clip(BoxShape)
            .background(uploadBox)
            .then(if (isEmpty) Modifier.dashedBorder(gray500) else Modifier)
            .clickable(enabled = isEmpty, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        when (slot) {
            ImageSlot.Empty -> {
                DrawableIcon(
                    resId = R.drawable.ic_add,
                    modifier = Modifier.size(24.dp),
                    tint = gray300
                )
            }

            is ImageSlot.Url -> SlotPreview(model = slot.value, onRemove = onRemove)
            is ImageSlot.File -> SlotPreview(model = slot.value, onRemove = onRemove)
        }
    }
}

/**
 * Emits two children into the caller's Box, drawn in order, so the close button sits on top of the
 * image; both fill the slot, and the button is inset 8dp at the top end corner.
 */
@Composable
private fun SlotPreview(model: Any, onRemove: () -> Unit) {
    // Preserve the aspect ratio and show the full image, letterboxed if needed.
    AsyncImage(
        model = model,
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Fit
    )
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp),
        contentAlignment = Alignment.TopEnd
    ) {
        Box(
            modifier = Modifier
                .size(24.dp)
                .clip(CircleShape)
                .background(dark.copy(alpha = 0.6f))
                .clickable(onClick = onRemove),
            contentAlignment = Alignment.Center
        ) {
            DrawableIcon(
                resId = R.drawable.ic_close,
                modifier = Modifier.size(16.dp),
                tint = gray100
            )
        }
    }
}

/**
 * Bottom sheet with a single URL field and a submit button, shown on a
 * [darkBox] panel. The URL input keeps an LTR text direction so the typed
 * link reads naturally.
 */
@Composable
fun ImageUrlBottomSheet(
    value: String,
    isSubmitEnabled: Boolean,
    onValueChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onDismiss: () -> Unit
) {
    RBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = darkBox
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.add_image_by_url),
                style = AppType.bodyBold,
                color = gray100
            )
            UrlField(value = value, onValueChange = onValueChange)
            // The sheet does no URL checks of its own; whether submit can be pressed depends only
            // on isSubmitEnabled from the caller.
            RGradientButton(
                labelRes = R.string.receive_image,
                enabled = isSubmitEnabled,
                onClick = onSubmit
            )
        }
    }
}

@Composable
private fun UrlField(value: String, onValueChange: (String) -> Unit) {
    // The row uses the same shape, fill and 1dp gray500 border style as the slots, but with a
    // solid line instead of dashes.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clip(BoxShape)
            .background(uploadBox)
            .border(1.dp, gray500, BoxShape)
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(Gap),
        verticalAlignment = Alignment.CenterVertically
    ) {
        DrawableIcon(
            resId = R.drawable.ic_login,
            modifier = Modifier.size(16.dp),
            tint = gray300
        )
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
            // The hint shows whenever the value is blank, including text that is only spaces;
            // because it comes first in the Box, the text field draws on top of it.
            if (value.isBlank()) {
                Text(
                    text = stringResource(R.string.image_url_hint),
                    style = AppType.label,
                    color = gray400
                )
            }
            // Force LTR so the URL reads naturally, even in an RTL layout.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = AppType.label.copy(color = gray100, textDirection = TextDirection.Ltr),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Uri,
                    imeAction = ImeAction.Done
                ),
                singleLine = true,
                cursorBrush = SolidColor(gray100)
            )
        }
    }
}

/** Draws a dashed rounded rectangle border (the "+" upload target). */
private fun Modifier.dashedBorder(
    color: Color,
    strokeWidth: Dp = 1.dp,
    cornerRadius: Dp = 12.dp
): Modifier = this.drawBehind {
    // Dashes are 6dp on and 4dp off, and phase 0 starts the pattern with a full dash at the start
    // of the path.
    val pathEffect = PathEffect.dashPathEffect(
        intervals = floatArrayOf(6.dp.toPx(), 4.dp.toPx()),
        phase = 0f
    )
    // Example: at density 2 a 1dp stroke is 2px, so the rect starts at (1, 1) and is 2px smaller
    // in each dimension; this puts the stroke's outer edge exactly on the bounds.
    val stroke = strokeWidth.toPx()
    // Keep the stroke fully inside the bounds so corners aren't clipped.
    drawRoundRect(
        color = color,
        topLeft = Offset(stroke / 2f, stroke / 2f),
        size = Size(size.width - stroke, size.height - stroke),
        cornerRadius = CornerRadius(cornerRadius.toPx()),
        style = Stroke(width = stroke, pathEffect = pathEffect)
    )
}

/**
 * Shows two empty slots on a near-black background, so the dashed borders and plus icons can be
 * checked.
 */
@Preview(showBackground = true, backgroundColor = 0xFF0F0F0F)
@Composable
private fun ImageUploadSectionPreview() {
    // The section is previewed inside RightToLeftLayout with 20dp padding and callbacks that do
    // nothing.
    RightToLeftLayout {
        ImageUploadSection(
            slots = listOf(ImageSlot.Empty, ImageSlot.Empty),
            slotCount = 2,
            onAddByUrlClick = {},
            onPickImage = {},
            onClearSlot = {},
            modifier = Modifier.padding(20.dp)
        )
    }
}
