package ir.syteria.ai.domain.model

/**
 * نمونه پرامت‌های تب تصویر و ویدیو.
 */
data class PromptExamples(
    val image: List<PromptExample>,
    val video: List<PromptExample>,
)
