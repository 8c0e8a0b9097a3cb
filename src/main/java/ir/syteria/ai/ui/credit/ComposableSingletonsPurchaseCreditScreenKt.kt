/*
 * Holds fixed composable lambdas as values of one object, so each is built once and the same
 * instance is reused rather than recreated on every recomposition. Most are grid item bodies for
 * the purchase credit plans list: the description, the suggested plans title, a loading
 * placeholder, the empty state and the VAT note. Also holds a top bar header and a preview of the
 * content filled with sample data.
 */
package ir.syteria.ai.ui.credit

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ir.syteria.ai.R
import ir.syteria.ai.domain.model.CreditPlan
import ir.syteria.ai.domain.model.RayaRate
import ir.syteria.ai.ui.component.AppHeader
import ir.syteria.ai.ui.component.REmptyState
import ir.syteria.ai.ui.theme.AppType

public object ComposableSingletonsPurchaseCreditScreenKt {
    internal val topBar: @Composable () -> Unit = {
        AppHeader(
            stringResource(R.string.plans),
        )
    }

    internal val plansDescription: @Composable LazyGridItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.purchase_credit_desc_plans),
            color = Color.White,
            style = AppType.labelBold,
        )
    }

    /**
     * Of the lambdas here, only this title sets its own spacing: 13 dp of top padding.
     */
    internal val suggestedPlansTitle: @Composable LazyGridItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.suggested_plans),
            modifier = Modifier.padding(
                top = 13.dp,
            ),
            color = Color.White,
            style = AppType.bodyBold,
        )
    }

    /**
     * Takes the item index so it fits an indexed grid item slot, yet every index draws the same
     * placeholder card.
     */
    internal val planPlaceholder: @Composable LazyGridItemScope.(Int) -> Unit = {
        PlanCardPlaceholder()
    }

    internal val noPlan: @Composable LazyGridItemScope.() -> Unit = {
        REmptyState(
            iconRes = R.drawable.ic_star,
            message = stringResource(R.string.no_plan),
        )
    }

    internal val vatNote: @Composable LazyGridItemScope.() -> Unit = {
        VatNote()
    }

    /**
     * Sample state with four plans; the trailing "1" equals the first plan's id, and both
     * callbacks are empty lambdas that do nothing.
     */
    internal val contentPreview: @Composable () -> Unit = {
        PurchaseCreditContent(
            PurchaseCreditUiState(
                "3000000",
                RayaRate(57900L, 2000000L),
                listOf(
                    CreditPlan("1", 52, 3000000L),
                    CreditPlan("2", 70, 4000000L),
                    CreditPlan("3", 173, 10000000L),
                    CreditPlan("4", 484, 28000000L),
                ),
                "1",
            ),
            {},
            {},
        )
    }
}
