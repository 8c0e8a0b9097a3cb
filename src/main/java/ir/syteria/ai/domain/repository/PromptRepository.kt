/*
 * Declares one read of the prompt-example catalogue, emitted as a Flow of ApiResult so failures
 * arrive as values.
 */
package ir.syteria.ai.domain.repository

import ir.syteria.ai.domain.model.PromptExamples
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

/**
 * Store for the prompt-example catalogue ([PromptExamples]).
 */
interface PromptRepository {

    fun getPromptExamples(forceRefresh: Boolean = false): Flow<ApiResult<PromptExamples>>
}
