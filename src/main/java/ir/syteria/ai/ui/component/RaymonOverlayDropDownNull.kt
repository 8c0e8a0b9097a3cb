/*
 * Internal function object that returns null for any argument it receives.
 */
package ir.syteria.ai.ui.component

internal object RaymonOverlayDropDownNull : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
