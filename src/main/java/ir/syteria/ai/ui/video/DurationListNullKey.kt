/*
 * A key function that ignores its input and always returns null.
 */
package ir.syteria.ai.ui.video

object DurationListNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
