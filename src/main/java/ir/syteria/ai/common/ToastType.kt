/*
 * Kind of toast; showSuccessToast and showErrorToast each set one value.
 */
package ir.syteria.ai.common

enum class ToastType {
    SUCCESS,
    ERROR,
}
