/*
 * Building blocks shared by the generation screens: prompt entry, the cost line, the aspect-ratio
 * and sample-prompt pickers, and the result toolbar and action buttons. Each one is stateless.
 * Values come in as parameters and every tap is passed up through a callback, so the calling
 * screen owns all the state. The two lazy rows create one item-content holder from the current
 * list and callback, then render each item by index through it. Each row gets a content type built
 * from the same list.
 */
package ir.syteria.ai.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ir.syteria.ai.R
import ir.syteria.ai.common.DrawableIcon
import ir.syteria.ai.common.DrawableImage
import ir.syteria.ai.common.RoundedIcon
import ir.syteria.ai.domain.model.AspectRatio
import ir.syteria.ai.domain.model.PromptExample
import ir.syteria.ai.ui.theme.AppType
import ir.syteria.ai.ui.theme.gray100
import ir.syteria.ai.ui.theme.gray200
import ir.syteria.ai.ui.theme.gray300
import ir.syteria.ai.ui.theme.primary100
import ir.syteria.ai.ui.theme.primary400
import ir.syteria.ai.ui.theme.promptBox
import ir.syteria.ai.ui.theme.roundedCornerShape12
import ir.syteria.ai.util.toPersianDigits

/**
 * Multi-line prompt box under its label, with the placeholder shown while it is empty and clear
 * and copy actions under the text.
 */
@Composable
fun PromptInput(
    value: String,
    onValueChange: (String) -> Unit,
    placeholderRes: Int,
    onClear: () -> Unit,
    onCopy: () -> Unit,
    labelRes: Int = R.string.prompt,
) {
    // The label and the prompt box sit 6.dp apart.
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(text = stringResource(labelRes), style = AppType.caption1, color = gray200)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(promptBox, roundedCornerShape12)
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The placeholder and the text field share one Box, so the placeholder is drawn behind
            // the field at the same start corner. heightIn keeps the box at least 96.dp tall while
            // it is empty, and it grows as a long prompt wraps.
            Box(modifier = Modifier.fillMaxWidth().heightIn(min = 96.dp)) {
                // The check is isEmpty, not isBlank, so the placeholder disappears on the first
                // character, even a space.
                if (value.isEmpty()) {
                    Text(text = stringResource(placeholderRes), style = AppType.label, color = gray300)
                }
                // singleLine is not set, so the field accepts line breaks and wraps long text.
                BasicTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = AppType.label.copy(color = gray100),
                    cursorBrush = SolidColor(primary400),
                )
            }
            // spacedBy with Alignment.End packs both icons against the row's end edge, which is
            // the left side in a right-to-left layout.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.End),
            ) {
                // clickable is applied after size, so the touch area is exactly the 20.dp icon.
                DrawableIcon(Modifier.size(20.dp).clickable(onClick = onClear), R.drawable.ic_trash, gray200)
                DrawableIcon(Modifier.size(20.dp).clickable(onClick = onCopy), R.drawable.ic_copy, gray200)
            }
        }
    }
}

/**
 * The cost of one generation in raya; a null credit (nothing selected yet) shows a dash.
 */
@Composable
fun GenerationCostRow(credit: Int?) {
    // SpaceBetween puts the label at one edge and the star with the cost at the other.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = stringResource(R.string.generation_cost), style = AppType.label, color = gray200)
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            DrawableImage(Modifier.size(16.dp), R.drawable.ic_star)
            // The credit becomes a string, gets Persian digits and is passed as the argument of
            // raya_count. For example, 12 becomes "12", then Persian digits; a null credit passes
            // "—" instead.
            Text(
                text = stringResource(R.string.raya_count, credit?.toString()?.toPersianDigits() ?: "—"),
                style = AppType.labelBold,
                color = gray100,
            )
        }
    }
}

/**
 * Labelled row of aspect ratio tiles; the tile whose ratio equals selectedRatio is highlighted.
 */
@Composable
fun AspectRatioList(
    ratios: List<AspectRatio>,
    selectedRatio: String?,
    onSelect: (AspectRatio) -> Unit,
) {
    // The heading sits 8.dp above the scrolling row of tiles.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(text = stringResource(R.string.ratio), style = AppType.label, color = gray100)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The holder is built from the current ratios, selectedRatio and onSelect, so a new
            // selection reaches the tiles when the row recomposes.
            val itemContent = AspectRatioItemContent(ratios, selectedRatio, onSelect)
            // No key is given, so each tile is identified by its position in ratios.
            items(
                count = ratios.size,
                contentType = AspectRatioItemsContentType(AspectRatioItemsNull, ratios),
            ) { index ->
                with(itemContent) { Content(index) }
            }
        }
    }
}

/**
 * Labelled row of sample prompts; tapping one hands it to onSelect.
 */
@Composable
fun PromptExampleList(
    examples: List<PromptExample>,
    onSelect: (PromptExample) -> Unit,
) {
    // The label and the examples share one row, and only the LazyRow beside the label scrolls.
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = stringResource(R.string.prompt_example_label), style = AppType.caption1, color = gray300)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            val itemContent = PromptExampleItemContent(examples, onSelect)
            // As with the ratio tiles, items are rendered by index and identified by position.
            items(
                count = examples.size,
                contentType = PromptExampleItemsContentType(PromptExampleItemsNull, examples),
            ) { index ->
                with(itemContent) { Content(index) }
            }
        }
    }
}

/**
 * Square icon button under a generation result (download, share).
 */
@Composable
fun ResultActionButton(iconRes: Int, onClick: () -> Unit) {
    // The click is attached to the modifier passed into RoundedIcon; the 48.dp size is the whole
    // tappable square.
    RoundedIcon(
        modifier = Modifier.clickable(onClick = onClick),
        resId = iconRes,
        tint = primary100,
        size = 48.dp,
    )
}

/**
 * Top bar of a result screen: only a back button.
 */
@Composable
fun ResultBackToolbar(onBackClick: () -> Unit) {
    // The bar is 64.dp tall with 32.dp side padding, and CenterStart puts the back button at the
    // start edge, vertically centred.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp)
            .padding(horizontal = 32.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        BackCircleButton(onBackClick)
    }
}
