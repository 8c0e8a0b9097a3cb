/*
 * Shows a localized "purchase not available" error toast for each signal; the emitted Unit itself
 * carries nothing.
 */
package ir.syteria.ai.ui.credit

import android.content.Context
import ir.syteria.ai.R
import ir.syteria.ai.common.showErrorToast
import kotlinx.coroutines.flow.FlowCollector

internal class NotAvailableCollector(
    private val context: Context,
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        showErrorToast(context.getString(R.string.purchase_not_available_here))
    }
}
