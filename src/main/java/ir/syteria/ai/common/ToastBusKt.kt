@file:JvmName("ToastBusKt")

package ir.syteria.ai.common

/**
 * Shorthand wrappers so callers need not build a ToastMessage themselves.
 */
fun showErrorToast(text: String) {
    ToastBus.show(ToastMessage(text = text, type = ToastType.ERROR))
}

fun showSuccessToast(text: String) {
    ToastBus.show(ToastMessage(text = text, type = ToastType.SUCCESS))
}
