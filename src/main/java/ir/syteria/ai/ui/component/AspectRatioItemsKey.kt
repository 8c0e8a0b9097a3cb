/*
 * Maps an index to its item's key through the supplied key function.
 */
package ir.syteria.ai.ui.component

class AspectRatioItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
