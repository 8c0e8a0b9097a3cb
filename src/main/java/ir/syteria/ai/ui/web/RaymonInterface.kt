/*
 * Exposes methods to page JavaScript through a WebView bridge. getToken, onPaymentResult and close
 * do nothing while isTrusted is false, and callbacks triggered by the page are posted to the main
 * thread.
 */
package ir.syteria.ai.ui.web

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import org.json.JSONException
import org.json.JSONObject

class RaymonInterface(
    private val tokenProvider: () -> String?,
    private val platform: String,
    private val appVersionName: String,
    private val appVersionCode: Int,
    private val onClose: () -> Unit,
    private val onShowHeader: (Boolean) -> Unit,
    private val onResult: (status: String, refId: String?) -> Unit
) {

    // Token, payment result and close are only served to trusted pages
    @Volatile
    var isTrusted = false

    /**
     * JavascriptInterface methods run on a WebView background thread, so callbacks are posted here
     * before they can touch UI.
     */
    private val mainThread = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun getToken(): String {
        // An empty string, not null, comes back both when blocked and when no token exists, so the
        // page cannot tell these cases apart.
        if (!isTrusted) return ""
        return tokenProvider() ?: ""
    }

    @JavascriptInterface
    fun getStore(): String {
        return platform
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun getAppInfo(): String {
        // Builds a flat JSON string; versionCode and osVersion are numbers, the rest are strings.
        return JSONObject()
            .put("platform", platform)
            .put("versionName", appVersionName)
            .put("versionCode", appVersionCode)
            .put("os", "android")
            .put("osVersion", Build.VERSION.SDK_INT)
            .toString()
    }


    @JavascriptInterface
    fun onPaymentResult(status: String, refId: String?) {
        if (!isTrusted) return
        mainThread.post { onResult(status, refId) }
    }

    @JavascriptInterface
    fun close() {
        if (!isTrusted) return
        mainThread.post { onClose() }
    }

    @JavascriptInterface
    fun isShowHeader(isShow: Boolean) {
        mainThread.post { onShowHeader(isShow) }
    }

    companion object {
        const val NAME = "RaymonInterface"
        /**
         * A page must pass exactly this string to onPaymentResult for CheckoutWebScreen to show
         * its success toast.
         */
        const val STATUS_PAID = "paid"
        const val STATUS_FAILED = "failed"
    }
}
