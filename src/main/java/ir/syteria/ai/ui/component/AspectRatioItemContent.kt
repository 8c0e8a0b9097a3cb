package ir.syteria.ai.ui.component

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.ClickableKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import coil.compose.SingletonAsyncImageKt
import ir.syteria.ai.domain.model.AspectRatio
import ir.syteria.ai.ui.theme.AppType
import ir.syteria.ai.ui.theme.ColorKt

// Lazy list item content: one selectable aspect ratio tile (icon above a centered label).
class AspectRatioItemContent(
    private val items: List<AspectRatio>,
    private val selectedRatio: String,
    private val onSelect: (AspectRatio) -> Unit
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    /**
     * Draws the tile for items[index]; an index outside items throws from get, so the list given
     * here must be the same one whose size the lazy list uses.
     */
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        ComposerKt.sourceInformation(composer, "C178@8826L22:LazyDsl.kt#428nma")
        var dirty = changed
        // Bits 1–2 of changed track scope; when the caller left them unset, they are filled from
        // composer.changed so the skip test below has an answer.
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        // Bits 4–5 do the same for index.
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Masking with 147 and comparing to 146 asks whether scope and index are both known
        // unchanged and no forced run is flagged; only then is the whole body skipped via
        // skipToGroupEnd.
        if (composer.shouldExecute((dirty and 147) != 146, dirty and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }
            // items, selectedRatio and onSelect are constructor fields, not tracked parameters, so
            // a change to them alone does not stop a skip here.
            val ratio = items.get(index)
            composer.startReplaceGroup(-29321428)
            ComposerKt.sourceInformation(
                composer,
                "C*681@23313L19,676@23059L1188:ImageGenerator.kt#uks2go"
            )
            // Selection is a plain string match on ratio.ratio; if two items share a ratio string,
            // both show as selected.
            val isSelected = ratio.ratio == selectedRatio
            // The tile is a fixed 56 dp wide, so the label must fit that width minus its 4 dp side
            // padding, 48 dp in all.
            val sizedModifier = SizeKt.width_3ABfNKs(Modifier, Dp.constructor_impl(56f))
            // Used both as the corner radius and as the vertical padding.
            val spacing = 12f
            // Clipping comes before the background so the fill and the click ripple both follow
            // the 12 dp rounded corners.
            val backgroundModifier = BackgroundKt.`background_bw27NRU$default`(
                ClipKt.clip(
                    sizedModifier,
                    RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(spacing))
                ),
                if (isSelected) ColorKt.getPrimary() else ColorKt.getPromptBox(),
                null,
                2,
                null
            )
            ComposerKt.sourceInformationMarkerStart(composer, -416578968, "CC(remember):ImageGenerator.kt#9igjgp")
            // The click lambda is rebuilt only when onSelect or this ratio changes, so
            // recompositions keep the same instance and the clickable is not reset.
            val invalid = composer.changed(onSelect) or composer.changedInstance(ratio)
            var remembered = composer.rememberedValue()
            if (invalid || remembered === Composer.Empty) {
                remembered = { onSelect(ratio) }
                composer.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = remembered as () -> Unit
            ComposerKt.sourceInformationMarkerEnd(composer)
            // Padding is applied after clickable, so the 12 dp top and bottom space is still
            // inside the tap area.
            val columnModifier = PaddingKt.`padding_VpY3zN4$default`(
                ClickableKt.`clickable_XHw0xAI$default`(backgroundModifier, false, null, null, onClick, 7, null),
                0.0f,
                Dp.constructor_impl(spacing),
                1,
                null
            )
            val verticalArrangement = Arrangement.Center
            val horizontalAlignment = Alignment.CenterHorizontally
            ComposerKt.sourceInformationMarkerStart(
                composer,
                -483455358,
                "CC(Column)P(2,3,1)87@4442L61,88@4508L133:Column.kt#2w3rfo"
            )
            val measurePolicy: MeasurePolicy =
                ColumnKt.columnMeasurePolicy(verticalArrangement, horizontalAlignment, composer, 54)
            ComposerKt.sourceInformationMarkerStart(
                composer,
                -1323940314,
                "CC(Layout)P(!1,2)79@3206L23,82@3357L359:Layout.kt#80mrfh"
            )
            val compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val localMap: CompositionLocalMap = composer.currentCompositionLocalMap
            // The column modifier is materialized against this composer before the node is set up,
            // so composed modifiers resolve in the tile's own context.
            val materializedModifier = ComposedModifierKt.materializeModifier(composer, columnModifier)
            val constructor = ComposeUiNode.Constructor
            ComposerKt.sourceInformationMarkerStart(
                composer,
                -692256719,
                "CC(ReusableComposeNode)P(1,2)355@14017L9:Composables.kt#9igjgp"
            )
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            // A new layout node is made only on first insertion; later passes reuse the existing
            // one and just update its fields.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val nodeComposer = Updater.constructor_impl(composer)
            Updater.set_impl_2(nodeComposer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater.set_impl_2(nodeComposer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is pushed to the node only when it is new or differs from the stored
            // one, which avoids redundant writes.
            if (nodeComposer.inserting || nodeComposer.rememberedValue() != compositeKeyHash) {
                nodeComposer.updateRememberedValue(compositeKeyHash)
                nodeComposer.apply(compositeKeyHash, setCompositeKeyHash)
            }
            Updater.set_impl_2(nodeComposer, materializedModifier, ComposeUiNode.SetModifier)
            ComposerKt.sourceInformationMarkerStart(composer, -384672921, "C89@4556L9:Column.kt#2w3rfo")
            val columnScope: ColumnScope = ColumnScopeInstance
            ComposerKt.sourceInformationMarkerStart(
                composer,
                -276289543,
                "C686@23558L248,692@23827L402:ImageGenerator.kt#uks2go"
            )
            // The icon is 32 dp with ContentScale.Inside, so larger images are shrunk to fit and
            // smaller ones are never enlarged.
            SingletonAsyncImageKt.AsyncImage_gl8XCv8(
                ratio.imageUrl,
                null,
                SizeKt.size_3ABfNKs(Modifier, Dp.constructor_impl(32f)),
                null,
                null,
                null,
                ContentScale.Inside,
                0.0f,
                null,
                0,
                false,
                null,
                composer,
                1573296,
                0,
                4024
            )
            // fillMaxWidth together with center alignment keeps the label centered under the icon
            // within the 56 dp tile.
            val labelModifier = PaddingKt.`padding_VpY3zN4$default`(
                SizeKt.`fillMaxWidth$default`(Modifier, 0.0f, 1, null),
                Dp.constructor_impl(4f),
                0.0f,
                2,
                null
            )
            val label = ratio.label
            val white = Color.Companion.getWhite_0d7_KjU()
            val caption1: TextStyle = AppType.caption1
            TextKt.Text__4IGK_g(
                label,
                labelModifier,
                white,
                0L,
                null,
                null,
                null,
                0L,
                null,
                TextAlign.box_impl(TextAlign.Companion.getCenter_e0LSkKk()),
                0L,
                0,
                false,
                1,
                0,
                null,
                caption1,
                composer,
                432,
                1575936,
                56824
            )
            // Each start marker opened above is closed here in reverse order; endNode must sit
            // between them so the Column's children stay under its node.
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            composer.endNode()
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            composer.endReplaceGroup()
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
