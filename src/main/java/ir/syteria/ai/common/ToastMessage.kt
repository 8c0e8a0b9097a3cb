package ir.syteria.ai.common

/**
 * One toast for [ToastBus]: its text and the style it is shown in. Each one is its own toast (not a
 * data class), so the same text shown again restarts the host's hide timer.
 */
class ToastMessage(
    val text: String,
    val type: ToastType,
)
