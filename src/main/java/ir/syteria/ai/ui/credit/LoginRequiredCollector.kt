/*
 * For each login-required signal, shows a localized error toast and then calls onLoginRequired, in
 * that order.
 */
package ir.syteria.ai.ui.credit

import android.content.Context
import ir.syteria.ai.R
import ir.syteria.ai.common.showErrorToast
import kotlinx.coroutines.flow.FlowCollector

internal class LoginRequiredCollector(
    private val context: Context,
    private val onLoginRequired: () -> Unit,
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        showErrorToast(context.getString(R.string.login_required_to_purchase))
        onLoginRequired()
    }
}
