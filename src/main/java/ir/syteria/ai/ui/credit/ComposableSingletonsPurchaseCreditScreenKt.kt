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

/**
 * The backquoted names hold characters that break the property-naming rule, so that rule is
 * switched off for this object.
 */
@Suppress("ktlint:standard:property-naming")
public object ComposableSingletonsPurchaseCreditScreenKt {
    /**
     * Each lambda takes no state from outside, so one instance can be stored here and reused on
     * every recomposition.
     */
    internal val `lambda$1885609086`: @Composable () -> Unit = {
        AppHeader(
            stringResource(R.string.plans),
        )
    }

    internal val `lambda$374431869`: @Composable LazyGridItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.purchase_credit_desc_plans),
            color = Color.White,
            style = AppType.labelBold,
        )
    }

    internal val `lambda$1833374388`: @Composable LazyGridItemScope.() -> Unit = {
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
     * The Int is the item index; every slot draws the same placeholder, so the index goes unused.
     */
    internal val `lambda$1238831900`: @Composable LazyGridItemScope.(Int) -> Unit = {
        PlanCardPlaceholder()
    }

    internal val `lambda$-1930381090`: @Composable LazyGridItemScope.() -> Unit = {
        REmptyState(
            iconRes = R.drawable.ic_star,
            message = stringResource(R.string.no_plan),
        )
    }

    internal val `lambda$1506521679`: @Composable LazyGridItemScope.() -> Unit = {
        VatNote()
    }

    /**
     * Fixed sample state with four plans and "1" selected, used to render the content without live
     * data; both callbacks do nothing.
     */
    internal val `lambda$-635852257`: @Composable () -> Unit = {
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
