/*
 * The three OTP flows: registration, login by code, and forgotten password.
 */
package ir.syteria.ai.ui.authentication.otp

enum class OtpFlowType { REGISTER, LOGIN_OTP, FORGET_PASSWORD }
