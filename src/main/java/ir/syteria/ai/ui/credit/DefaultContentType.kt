/*
 * Returns null for every item, so all items share one content type.
 */
package ir.syteria.ai.ui.credit

internal object DefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}
