package ir.syteria.ai.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import ir.syteria.ai.domain.model.PromptExample
import ir.syteria.ai.ui.theme.AppType
import ir.syteria.ai.ui.theme.gray100

// Lazy list item content: one clickable prompt example name.
class PromptExampleItemContent(
    private val items: List<PromptExample>,
    private val onSelect: (PromptExample) -> Unit
) {
    /**
     * Draws the example at items[index] as one line of gray text; the index must be valid for
     * items.
     */
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val example = items[index]
        // The remembered lambda is rebuilt only when onSelect or this example changes.
        val onClick = remember(onSelect, example) { { onSelect(example) } }
        // Clipping to 8 dp corners before clickable keeps the press ripple inside the rounded
        // shape. Padding comes after clickable, so the 4 dp vertical space is still part of the
        // tap target.
        Text(
            text = example.name,
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .clickable(onClick = onClick)
                .padding(vertical = 4.dp),
            color = gray100,
            maxLines = 1,
            style = AppType.caption1
        )
    }
}
