/*
 * Looks up ClipboardManager from the given Context on each call and replaces the primary clip with
 * a plain-text clip.
 */
package ir.syteria.ai.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * Puts plain text on the system clipboard.
 */
class ClipboardHelper(private val context: Context) {

    fun copyText(label: String, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
    }
}
