/*
 * Lists the ten constants a Profile can use as its label.
 */
package ir.syteria.ai.ui.profile

enum class ProfileCons {
    SETTING, PLANS, REPORT, LOGOUT, LOGIN,MYDOCS,TRANS,CALL,ABOUT,RULES
}
