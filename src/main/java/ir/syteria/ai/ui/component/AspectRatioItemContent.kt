package ir.syteria.ai.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import ir.syteria.ai.domain.model.AspectRatio
import ir.syteria.ai.ui.theme.AppType
import ir.syteria.ai.ui.theme.primary
import ir.syteria.ai.ui.theme.promptBox

// Lazy list item content: one selectable aspect ratio tile (icon above a centered label).
class AspectRatioItemContent(
    private val items: List<AspectRatio>,
    private val selectedRatio: String?,
    private val onSelect: (AspectRatio) -> Unit
) {
    /**
     * Draws the tile for items[index]; an index outside items throws from get, so the list given
     * here must be the same one whose size the lazy list uses.
     */
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val ratio = items[index]
        // Selection is a plain string match on ratio.ratio; if two items share a ratio string,
        // both show as selected.
        val isSelected = ratio.ratio == selectedRatio
        // The click lambda is rebuilt only when onSelect or this ratio changes, so
        // recompositions keep the same instance and the clickable is not reset.
        val onClick = remember(onSelect, ratio) { { onSelect(ratio) } }
        // The tile is a fixed 56 dp wide, so the label must fit that width minus its 4 dp side
        // padding, 48 dp in all. Clipping comes before the background so the fill and the click
        // ripple both follow the 12 dp rounded corners; padding is applied after clickable, so
        // the 12 dp top and bottom space is still inside the tap area.
        Column(
            modifier = Modifier
                .width(56.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(if (isSelected) primary else promptBox)
                .clickable(onClick = onClick)
                .padding(vertical = 12.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon is 32 dp with ContentScale.Inside, so larger images are shrunk to fit and
            // smaller ones are never enlarged.
            AsyncImage(
                model = ratio.imageUrl,
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                contentScale = ContentScale.Inside
            )
            // fillMaxWidth together with center alignment keeps the label centered under the icon
            // within the 56 dp tile.
            Text(
                text = ratio.label,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp),
                color = Color.White,
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = AppType.caption1
            )
        }
    }
}
