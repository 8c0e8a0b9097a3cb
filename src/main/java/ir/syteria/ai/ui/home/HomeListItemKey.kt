/*
 * Maps an index to a key by calling the key function with that index and its section.
 */
package ir.syteria.ai.ui.home

import ir.syteria.ai.domain.model.HomeSection

internal class HomeListItemKey(
    private val key: (Int, HomeSection) -> Any,
    private val items: List<HomeSection>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
