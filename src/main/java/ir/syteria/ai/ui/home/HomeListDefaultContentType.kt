package ir.syteria.ai.ui.home

import ir.syteria.ai.domain.model.HomeSection

// Reads the item at the index but reports no content type for it.
internal class HomeListDefaultContentType(
    private val items: List<HomeSection>
) : (Int) -> Any? {
    /**
     * Indexing first keeps an out-of-range index failing here instead of quietly returning null.
     */
    override fun invoke(index: Int): Any? = items[index].let { null }
}
