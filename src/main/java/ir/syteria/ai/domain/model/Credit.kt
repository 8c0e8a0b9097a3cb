/*
 * Credit entry with a numeric id, a model, a type and a path, and the credit value held as a
 * String.
 */
package ir.syteria.ai.domain.model

data class Credit(
    val id: Int,
    val model: String,
    val type: String,
    val credit: String,
    val path: String
)
