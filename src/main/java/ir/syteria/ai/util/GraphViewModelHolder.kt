/*
 * Mutable box that caches one ViewModel across recompositions per owner entry.
 */
package ir.syteria.ai.util

import androidx.lifecycle.ViewModel

class GraphViewModelHolder {
    var instance: ViewModel? = null
}
