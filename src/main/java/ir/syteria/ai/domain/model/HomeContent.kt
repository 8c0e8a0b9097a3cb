/*
 * Wraps an ordered list of HomeSection values; an empty list gives empty content.
 */
package ir.syteria.ai.domain.model

data class HomeContent(
    val sections: List<HomeSection>
)
