/*
 * Maps a list index to that item's content type through the lambda.
 */
package ir.syteria.ai.ui.billing

class ContentTypeKey(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
