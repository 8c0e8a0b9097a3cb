/*
 * Carries a single request identifier string and no other data.
 */
package ir.syteria.ai.domain.model

data class GenerateImage(val requestId: String)
