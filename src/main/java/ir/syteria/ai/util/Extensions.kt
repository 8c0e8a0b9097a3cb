/*
 * Shared helpers: finding a Context's Activity, Persian-digit number formatting, a Koin view model
 * shared across a navigation graph, and timestamped file names built from a URL's extension.
 */
package ir.syteria.ai.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.webkit.MimeTypeMap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import org.koin.compose.currentKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.viewmodel.defaultExtras

/**
 * Recurses through ContextWrapper.baseContext until an Activity appears, and returns null if a
 * non-wrapper context is reached first.
 */
fun Context.findActivity(): Activity? =
    when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }

private val persianDigits = charArrayOf(
    '۰','۱','۲','۳','۴','۵','۶','۷','۸','۹'
)

/**
 * Groups thousands with English commas, then swaps the digits, so 1234567 becomes 1,234,567 in
 * Persian digits; a minus sign passes through unchanged.
 */
fun Long.toPersianAmount(): String {
    val amount = DecimalFormat(
        "#,###",
        DecimalFormatSymbols(Locale.ENGLISH)
    ).format(this)
    return amount.toPersianDigits()
}

fun String.toPersianDigits(): String {
    return buildString {
        for (c in this@toPersianDigits) {
            append(
                if (c in '0'..'9')
                    persianDigits[c - '0']
                else
                    c
            )
        }
    }
}

/**
 * Resolves the view model against the parent graph's back stack entry, so destinations in that
 * graph get their instance from one store.
 */
@Composable
inline fun <reified VM : ViewModel> NavBackStackEntry.graphKoinViewModel(
    navController: NavController,
    qualifier: Qualifier? = null,
    noinline parameters: (() -> ParametersHolder)? = null
): VM {
    // Use the parent graph's back stack entry as owner, falling back to this entry
    val ownerEntry = remember(this) {
        // getBackStackEntry throws when the route is not on the back stack; runCatching turns that
        // into a fallback to this entry.
        destination.parent?.route
            ?.let { navController.runCatching { getBackStackEntry(it) }.getOrNull() }
            ?: this
    }

    // This holder instance is per composition call-site (each usage creates new holder)
    val holder = remember(ownerEntry) { GraphViewModelHolder() }

    // Koin is consulted only while the remembered holder is empty; later recompositions reuse the
    // cached instance.
    if (holder.instance == null) {
        val viewModel = org.koin.compose.viewmodel.koinViewModel<VM>(
            qualifier,
            ownerEntry,
            null,
            defaultExtras(ownerEntry),
            currentKoinScope(),
            parameters
        )
        holder.instance = viewModel
    }

    @Suppress("UNCHECKED_CAST")
    return holder.instance as VM
}

/**
 * Returns the URL's file extension; it is empty when the URL has none.
 */
fun getFileExtension(url: String): String {
    return MimeTypeMap.getFileExtensionFromUrl(url)
}

/**
 * Names the file by the current time in milliseconds; an empty extension leaves a trailing dot, as
 * in file_<millis>.
 */
fun fileNameFor(url: String): String {
    val extension = getFileExtension(url)
    return "file_${System.currentTimeMillis()}.$extension"
}
