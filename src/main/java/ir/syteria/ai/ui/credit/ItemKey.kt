/*
 * Maps a grid index to its item, then to that item's key.
 */
package ir.syteria.ai.ui.credit

internal class ItemKey(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
