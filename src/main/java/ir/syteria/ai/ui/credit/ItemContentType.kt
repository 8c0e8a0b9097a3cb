/*
 * Maps a grid index to its item, then to that item's content type.
 */
package ir.syteria.ai.ui.credit

internal class ItemContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
