/*
 * Loads prompt examples through PromptRepository and returns its Flow of ApiResult unchanged;
 * forceRefresh defaults to false and is forwarded as given.
 */
package ir.syteria.ai.domain.usecase.prompt

import ir.syteria.ai.domain.model.PromptExamples
import ir.syteria.ai.domain.repository.PromptRepository
import ir.syteria.ai.domain.util.ApiResult
import kotlinx.coroutines.flow.Flow

class GetPromptExamplesUseCase(
    private val repository: PromptRepository
) {
    operator fun invoke(forceRefresh: Boolean = false): Flow<ApiResult<PromptExamples>> =
        repository.getPromptExamples(forceRefresh)
}
