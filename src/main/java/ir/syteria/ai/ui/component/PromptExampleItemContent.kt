package ir.syteria.ai.ui.component

import androidx.compose.foundation.ClickableKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import ir.syteria.ai.domain.model.PromptExample
import ir.syteria.ai.ui.theme.AppType
import ir.syteria.ai.ui.theme.ColorKt

// Lazy list item content: one clickable prompt example name.
class PromptExampleItemContent(
    private val items: List<PromptExample>,
    private val onSelect: (PromptExample) -> Unit
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    /**
     * Draws the example at items[index] as one line of gray text; the index must be valid for
     * items.
     */
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        ComposerKt.sourceInformation(composer, "C178@8826L22:LazyDsl.kt#428nma")
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skips the body only when scope and index are known unchanged; items and onSelect are
        // constructor fields and are not checked here.
        if (composer.shouldExecute((dirty and 147) != 146, dirty and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }
            val example = items.get(index)
            composer.startReplaceGroup(-803509720)
            ComposerKt.sourceInformation(
                composer,
                "C*339@12048L21,332@11753L384:ImageGenerator.kt#uks2go"
            )
            val name = example.name
            val gray100 = ColorKt.getGray100()
            val caption1: TextStyle = AppType.caption1
            // Clipping to 8 dp corners before clickable keeps the press ripple inside the rounded
            // shape.
            val clippedModifier = ClipKt.clip(
                Modifier,
                RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(8f))
            )
            ComposerKt.sourceInformationMarkerStart(composer, -580099920, "CC(remember):ImageGenerator.kt#9igjgp")
            // The remembered lambda is rebuilt only when onSelect or this example changes.
            val invalid = composer.changed(onSelect) or composer.changedInstance(example)
            var remembered = composer.rememberedValue()
            if (invalid || remembered === Composer.Empty) {
                remembered = { onSelect(example) }
                composer.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = remembered as () -> Unit
            ComposerKt.sourceInformationMarkerEnd(composer)
            // Padding comes after clickable, so the 4 dp vertical space is still part of the tap
            // target.
            TextKt.Text__4IGK_g(
                name,
                PaddingKt.`padding_VpY3zN4$default`(
                    ClickableKt.`clickable_XHw0xAI$default`(clippedModifier, false, null, null, onClick, 7, null),
                    0.0f,
                    Dp.constructor_impl(4f),
                    1,
                    null
                ),
                gray100,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                1,
                0,
                null,
                caption1,
                composer,
                384,
                1575936,
                57336
            )
            composer.endReplaceGroup()
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
