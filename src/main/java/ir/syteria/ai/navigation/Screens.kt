/*
 * Defines the app's navigation destinations as a sealed set of objects. Each object holds a route
 * pattern, and names in braces mark the arguments that screen expects. Destinations with arguments
 * also have a createRoute builder. It fills those same segments in the same order, so the pattern
 * and the builder must change together. Destinations without placeholders are reached by their
 * route string alone.
 */
package ir.syteria.ai.navigation

import android.net.Uri
import ir.syteria.ai.domain.model.TransactionSource
import ir.syteria.ai.ui.authentication.otp.OtpFlowType
import ir.syteria.ai.ui.web.WebPage

/**
 * route is the pattern with placeholders that a destination is registered under, not a concrete
 * path.
 */
sealed class Screens(val route: String) {
    data object Login : Screens("login_screen/{mobile}") {
        fun createRoute(mobile: String): String {
            return "login_screen/$mobile"
        }
    }
    data object Otp : Screens("otp_screen/{mobile}/{flowType}") {
        fun createRoute(mobile: String, flowType: OtpFlowType): String {
            // The flow type travels as its enum constant name, so renaming an OtpFlowType constant
            // changes the path that is produced.
            return "otp_screen/$mobile/${flowType.name}"
        }
    }
    data object RegisterPassword : Screens("register_password_screen/{mobile}/{code}") {
        fun createRoute(mobile: String, code: String): String {
            return "register_password_screen/$mobile/$code"
        }
    }
    data object NewPassword : Screens("new_password_screen/{mobile}/{code}") {
        fun createRoute(mobile: String, code: String): String {
            return "new_password_screen/$mobile/$code"
        }
    }
    data object Transactions : Screens("transactions/{source}") {
        fun createRoute(source: TransactionSource): String {
            // The path carries the source's apiValue rather than its enum name.
            return "transactions/${source.apiValue}"
        }
    }
    data object WebView : Screens("web_page/{page}") {
        fun createRoute(page: WebPage): String {
            // The page is identified by its enum constant name.
            return "web_page/${page.name}"
        }
    }
    data object Auth : Screens("auth_screen")
    data object Docs : Screens("docs")
    data object Profile : Screens("profile")
    data object Home : Screens("home")
    /**
     * Result screens take the request id as their only path argument.
     */
    data object VoiceResult : Screens("voice_result_screen/{requestId}") {
        fun createRoute(requestId: String) = "voice_result_screen/$requestId"

    }
    data object HomeDetail : Screens("home_detail")
    data object ImageGenerator : Screens("image_generator_screen")
    data object ImageResult : Screens("image_gen_result_screen/{requestId}") {
        fun createRoute(requestId: String) = "image_gen_result_screen/$requestId"
    }
    data object ImageToImage : Screens("image_to_image_screen")
    data object VideoGenerator : Screens("video_generator")

    data object VideoResult : Screens("video_result_screen/{requestId}") {
        fun createRoute(requestId: String) = "video_result_screen/$requestId"
    }

    data object Voice : Screens("voice")
    data object DocsDetail : Screens("docs_detail")
    data object EditProfile : Screens("edit_profile")
    data object PurchaseCredit : Screens("purchase_credit")
    data object Checkout : Screens("checkout/{url}"){
        fun createRoute(url:String):String{
            return "checkout/${Uri.encode(url)}"
        }
    }
}
