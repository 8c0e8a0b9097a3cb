/*
 * Keeps three shared composable lambdas for a lazy grid: a spacer item, a placeholder card per
 * index, and an empty-state item. Because they are vals in an object, each lambda instance is
 * created once and reused wherever the grid refers to it.
 */
package ir.syteria.ai.ui.docs

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ir.syteria.ai.R
import ir.syteria.ai.ui.component.REmptyState

/**
 * Singleton composable lambdas used by the docs screen grid.
 */
internal object ComposableSingletonsDocsScreenKt {

    internal val spacerItem: @Composable LazyGridItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(12.dp))
    }

    /**
     * The Int index is ignored, so every slot shows the same placeholder.
     */
    internal val placeholderItem: @Composable LazyGridItemScope.(Int) -> Unit = {
        DocsCardPlaceholder()
    }

    /**
     * The message is resolved with stringResource during composition, so it follows the current
     * locale.
     */
    internal val emptyItem: @Composable LazyGridItemScope.() -> Unit = {
        REmptyState(
            iconRes = R.drawable.ic_document,
            message = stringResource(R.string.no_content)
        )
    }
}
