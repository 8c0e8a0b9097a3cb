/*
 * Draws one duration chip for a lazy list: the item at the index is fetched, checked against the
 * current selection, and shown as a rounded label whose background marks selection; tapping passes
 * that duration to the callback.
 */
package ir.syteria.ai.ui.video

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ir.syteria.ai.domain.model.VideoDuration
import ir.syteria.ai.ui.theme.AppType
import ir.syteria.ai.ui.theme.primary
import ir.syteria.ai.ui.theme.promptBox

class DurationItemContent(
    private val items: List<VideoDuration>,
    private val selectedDuration: VideoDuration?,
    private val onSelect: (VideoDuration) -> Unit,
) {

    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The index must lie within items, or the lookup throws.
        val dur = items[index]

        // Compares values, not instances.
        val isSelected =
            dur.value == selectedDuration?.value


        // Clipping before background and clickable rounds the fill and the ripple; putting padding
        // last keeps the padded area tappable.
        Text(
            text = dur.label,
            style = AppType.label,
            color = Color.White,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(if (isSelected) primary else promptBox)
                .clickable { onSelect(dur) }
                .padding(horizontal = 20.dp, vertical = 12.dp)
        )
    }
}
