/*
 * Image item that pairs an id with its URL.
 */
package ir.syteria.ai.domain.model

data class CreatedImage(val id: String, val url: String)
