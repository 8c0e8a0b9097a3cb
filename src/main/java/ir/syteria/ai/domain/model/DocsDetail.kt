/*
 * Groups six string fields describing one item, none of them nullable or defaulted.
 */
package ir.syteria.ai.domain.model

data class DocsDetail(
    val prompt: String,
    val model: String,
    val ratio: String,
    val format: String,
    val type: String,
    val createdTime: String
)
