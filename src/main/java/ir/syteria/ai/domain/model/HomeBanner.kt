/*
 * Describes one banner by numeric id, label, and three strings: thumb, url and link.
 */
package ir.syteria.ai.domain.model

data class HomeBanner(
    val id: Int,
    val label: String,
    val thumb: String,
    val url: String,
    val link: String
)
