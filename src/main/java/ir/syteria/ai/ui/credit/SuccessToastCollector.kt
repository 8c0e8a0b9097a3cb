/*
 * Shows a success toast whose localized message embeds the emitted raya count, written with
 * Persian digits.
 */
package ir.syteria.ai.ui.credit

import android.content.Context
import ir.syteria.ai.R
import ir.syteria.ai.common.showSuccessToast
import ir.syteria.ai.util.toPersianDigits
import kotlinx.coroutines.flow.FlowCollector

internal class SuccessToastCollector(
    private val context: Context,
) : FlowCollector<Int> {

    override suspend fun emit(raya: Int) {
        showSuccessToast(context.getString(R.string.purchase_succeed, raya.toString().toPersianDigits()))
    }
}
