package ir.syteria.ai.common

/**
 * One toast for [ToastBus]: its text and the style it is shown in.
 */
data class ToastMessage(
    val text: String,
    val type: ToastType,
)
