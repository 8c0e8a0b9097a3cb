package ir.syteria.ai.domain.model

/**
 * A sample prompt: its short title and the prompt text itself.
 */
data class PromptExample(
    val name: String,
    val value: String,
)
