/*
 * Item-to-key function that returns null for every item it receives.
 */
package ir.syteria.ai.ui.billing

object DefaultItemKey : (Any) -> Any? {
    override fun invoke(unused: Any): Nothing? = null
}
