/*
 * Holds one request identifier string as its only field.
 */
package ir.syteria.ai.domain.model

data class GeneratedVideo(val requestId: String)
