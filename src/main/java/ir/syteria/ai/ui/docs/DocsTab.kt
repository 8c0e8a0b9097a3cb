/*
 * Each tab pairs a display label with an API type filter; ALL passes null.
 */
package ir.syteria.ai.ui.docs

enum class DocsTab(val label: String, val apiType: String?) {
    ALL("همه", null),
    IMAGE("تصویر", "image"),
    VIDEO("ویدیو", "video"),
    VOICE("صوت", "audio"),
}
