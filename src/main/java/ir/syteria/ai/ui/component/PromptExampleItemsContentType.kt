/*
 * Maps an index to the content type of the item at that index, using the supplied function.
 */
package ir.syteria.ai.ui.component

class PromptExampleItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
