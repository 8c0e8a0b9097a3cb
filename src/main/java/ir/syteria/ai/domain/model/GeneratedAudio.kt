/*
 * Carries only a request identifier string, with no audio data itself.
 */
package ir.syteria.ai.domain.model

data class GeneratedAudio(val requestId: String)
