/*
 * A generic selection field that opens its options in a popup anchored under itself. Three pieces
 * of local state drive it. expanded toggles the popup, while the field's measured width and
 * height, updated on each size change, set the popup's width and vertical offset. The caller owns
 * the selection: selectedItem is only read to label the field and to highlight the matching row,
 * and a chosen row goes back through onItemClick. Credit text appears only when itemCredit is
 * passed.
 */
package ir.syteria.ai.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import ir.syteria.ai.R
import ir.syteria.ai.common.DrawableIcon
import ir.syteria.ai.ui.theme.AppType
import ir.syteria.ai.ui.theme.darkBox
import ir.syteria.ai.ui.theme.gray100
import ir.syteria.ai.ui.theme.gray200
import ir.syteria.ai.ui.theme.gray300
import ir.syteria.ai.ui.theme.gray400
import ir.syteria.ai.ui.theme.gray500
import ir.syteria.ai.ui.theme.primary400
import ir.syteria.ai.ui.theme.roundedCornerShape12
import ir.syteria.ai.ui.theme.sheet
import ir.syteria.ai.util.toPersianDigits

/**
 * Labelled selection field. Tapping it opens the items in an overlay under the field; picking one
 * calls onItemClick and closes the overlay, and a tap outside only closes it. When itemCredit is
 * given, each item's cost in raya is shown beside its title.
 */
@Composable
fun <T> RaymonOverlayDropDown(
    label: String,
    selectedItem: T?,
    items: List<T>,
    itemTitle: (T) -> String,
    onItemClick: (T) -> Unit,
    itemCredit: ((T) -> Int)? = null,
) {
    // remember keeps the flag across recompositions but not across a configuration change, so a
    // rotation closes an open popup.
    var expanded by remember { mutableStateOf(false) }
    // Both sizes are in pixels and start at 0. The popup opens only after a tap, and by then the
    // field has been laid out at least once.
    var fieldWidth by remember { mutableIntStateOf(0) }
    var fieldHeight by remember { mutableIntStateOf(0) }

    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(text = label, style = AppType.caption1, color = gray200)
        Box {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .onSizeChanged {
                        // onSizeChanged comes before clip, border and padding in the chain, so the
                        // sizes cover the whole field, padding included.
                        fieldWidth = it.width
                        fieldHeight = it.height
                    }
                    .clip(roundedCornerShape12)
                    .background(darkBox)
                    .border(1.dp, if (expanded) primary400 else gray500, roundedCornerShape12)
                    .clickable { expanded = !expanded }
                    .padding(horizontal = 12.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Until something is selected, the field shows the chose string in a dimmer gray.
                Text(
                    text = selectedItem?.let(itemTitle) ?: stringResource(R.string.chose),
                    modifier = Modifier.weight(1f),
                    style = AppType.bodyBold,
                    color = if (selectedItem != null) gray100 else gray400,
                )
                // The selected item's cost is drawn only when there is both a selection and an
                // itemCredit function.
                if (selectedItem != null && itemCredit != null) {
                    CreditText(itemCredit(selectedItem))
                }
                // The left arrow turned a quarter turn points down when closed and up when open.
                DrawableIcon(
                    Modifier.size(16.dp).rotate(if (expanded) 90f else -90f),
                    R.drawable.ic_arrow_left,
                    gray300
                )
            }
            if (expanded) {
                // The offset is measured from the top of the enclosing Box, so a y offset of
                // fieldHeight puts the popup's top at the field's bottom. With focusable set, the
                // popup takes focus, and a dismiss request such as a back press or an outside tap
                // runs onDismissRequest.
                Popup(
                    offset = IntOffset(0, fieldHeight),
                    onDismissRequest = { expanded = false },
                    properties = PopupProperties(focusable = true),
                ) {
                    // The pixel width becomes dp at the current density, so 1080 px at density 3
                    // gives 360.dp and the list matches the field's width. Past 280.dp the list
                    // scrolls. The top padding comes before clip and background, so it leaves a
                    // 4.dp transparent gap under the field.
                    LazyColumn(
                        modifier = Modifier
                            .width(with(LocalDensity.current) { fieldWidth.toDp() })
                            .heightIn(max = 280.dp)
                            .padding(top = 4.dp)
                            .clip(roundedCornerShape12)
                            .background(sheet),
                    ) {
                        // Every row is given the same content type value.
                        items(items, contentType = RaymonOverlayDropDownNull) { item ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // The popup closes before the callback runs, and it closes
                                        // whether or not the caller changes the selection.
                                        expanded = false
                                        onItemClick(item)
                                    }
                                    .padding(horizontal = 12.dp, vertical = 12.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The highlight uses equals, so any item equal to selectedItem is
                                // coloured, not only the same instance.
                                Text(
                                    text = itemTitle(item),
                                    modifier = Modifier.weight(1f),
                                    style = AppType.label,
                                    color = if (item == selectedItem) primary400 else gray100,
                                )
                                itemCredit?.let { CreditText(it(item)) }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Formats one credit the same way as the selected-field label: Persian digits placed into
 * raya_count.
 */
@Composable
private fun CreditText(credit: Int) {
    Text(
        text = stringResource(R.string.raya_count, credit.toString().toPersianDigits()),
        style = AppType.caption1,
        color = gray300,
    )
}
