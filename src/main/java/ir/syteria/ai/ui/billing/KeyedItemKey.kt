/*
 * Maps a list index to the key that the lambda gives that item.
 */
package ir.syteria.ai.ui.billing

class KeyedItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
