/*
 * Function object that ignores its argument and always returns null.
 */
package ir.syteria.ai.ui.component

object AspectRatioItemsNull : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
