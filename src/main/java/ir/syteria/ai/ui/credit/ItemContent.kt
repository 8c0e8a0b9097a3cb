/*
 * Builds the plan card at one grid index from the plan list and the current screen state.
 */
package ir.syteria.ai.ui.credit

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import ir.syteria.ai.domain.model.CreditPlan

internal class ItemContent(
    private val items: List<CreditPlan>,
    private val uiState: PurchaseCreditUiState,
    private val onPlanSelected: (CreditPlan) -> Unit,
) {

    @Composable
    operator fun LazyGridItemScope.invoke(index: Int) {
        // The index must lie within items, or the list lookup throws.
        val plan = items[index]
        val isSelected = plan.id == uiState.selectedPlanId
        PlanCard(
            plan = plan,
            isSelected = isSelected,
            isPurchasing = uiState.isPurchasing && plan.id == uiState.selectedPlanId,
            enabled = !uiState.isPurchasing,
            onClick = { onPlanSelected(plan) },
        )
    }
}
