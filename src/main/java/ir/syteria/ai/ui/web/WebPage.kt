/*
 * Maps each static web page to its URL and title string resource.
 */
package ir.syteria.ai.ui.web

import androidx.annotation.StringRes
import ir.syteria.ai.R

enum class WebPage(val url: String, @StringRes val title: Int) {
    ABOUT("https://site.example/about-us", R.string.about_us),

    CONTACT("https://site.example/contact-us", R.string.call),

    RULES("https://site.example/privacy-policy", R.string.rules),
    ;

    companion object {
        fun from(name: String?): WebPage {
            // The name match is exact and case-sensitive, so null, unknown names and "rules" all
            // fall back to ABOUT.
            return entries.firstOrNull { it.name == name } ?: ABOUT
        }
    }
}
