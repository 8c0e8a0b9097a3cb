/*
 * Clears cached data in both the home and docs repositories through one call, home first and then
 * docs.
 */
package ir.syteria.ai.domain.usecase

import ir.syteria.ai.domain.repository.DocsRepository
import ir.syteria.ai.domain.repository.HomeRepository

class InvalidateMediaCachesUseCase(
    private val homeRepository: HomeRepository,
    private val docsRepository: DocsRepository,
) {
    operator fun invoke() {
        homeRepository.invalidate()
        docsRepository.invalidate()
    }
}
