/*
 * Lays out caller-supplied lazy grid items in a fixed number of equal-width columns, with 16 dp
 * gaps between rows and columns.
 */
package ir.syteria.ai.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * columns must be positive, since GridCells.Fixed rejects zero or negative counts.
 */
@Composable
fun FixVerticalGrid(
    modifier: Modifier = Modifier,
    columns: Int,
    content: LazyGridScope.() -> Unit
) {
    // fillMaxSize is appended to the caller's modifier, so callers need not request full size
    // themselves.
    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        content = content
    )
}

@Composable
fun DynamicVerticalGrid(
    modifier: Modifier = Modifier,

    ) {

}
