package ir.syteria.ai.ui.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Message
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import ir.syteria.ai.R
import ir.syteria.ai.common.showErrorToast
import ir.syteria.ai.ui.theme.secondary300

private const val ROOT_DOMAIN = "assistant.example"

// This app's own pages: the apex domain and any of its subdomains, over https only.
private fun isOurDomain(url: String?): Boolean {
    val uri = url?.let { Uri.parse(it) } ?: return false
    // Plain http on our own host is rejected, so a downgraded page never counts as ours.
    if (uri.scheme != "https") return false
    val host = uri.host ?: return false
    // The leading dot keeps a look-alike such as "evilassistant.example" from matching; only the
    // apex or a true subdomain passes.
    return host == ROOT_DOMAIN || host.endsWith(".$ROOT_DOMAIN")
}

/**
 * Hands a non-http(s) link (mailto:, tel:, an intent:, an app scheme, …) to an installed app that
 * can open it. Without a handler it shows an error toast instead.
 */
private fun openOutsideApp(context: Context, target: Uri) {
    try {
        // With no app for the target, startActivity throws and the catch shows the toast, so this
        // never crashes the caller.
        context.startActivity(Intent(Intent.ACTION_VIEW, target))
    } catch (_: Throwable) {
        showErrorToast(context.getString(R.string.link_not_available))
    }
}

// Re-runs the pending streamed-content swap (`$RB` / `$RV`) after the page has finished loading,
// so hidden streamed chunks get revealed, and returns a small diagnostic JSON summary.
private const val REVEAL_STREAMED_CONTENT = """
(function () {
  var pending = (typeof ${'$'}RB !== 'undefined' && ${'$'}RB) ? ${'$'}RB.length : -1;
  if (pending > 0 && typeof ${'$'}RV === 'function') {
    try { ${'$'}RV(${'$'}RB); } catch (e) {}
  }
  return JSON.stringify({
    chrome: (navigator.userAgent.match(/Chrome\/(\d+)/) || [])[1] || '?',
    oklch: CSS.supports('color', 'oklch(0.5 0.1 200)'),
    colorMix: CSS.supports('color', 'color-mix(in oklab, red, blue)'),
    theme: document.documentElement.className || '(none)',
    pending: pending,
    text: (document.body.innerText || '').trim().length
  });
})()
"""

private const val WEB_CONSOLE_TAG = "WebConsole"

/**
 * A WebView that loads [url]. [raymonInterface] (if provided) is injected as the
 * `RaymonInterface` JavaScript object so the page can call back into the app. Its `isTrusted` flag
 * is recomputed per load via [isOurDomain].
 * Back is handled by the [BackHandler], navigating the WebView history.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun AppWebView(
    url: String,
    modifier: Modifier = Modifier,
    raymonInterface: RaymonInterface? = null,
    acceptThirdPartyCookies: Boolean = false
) {
    val context = LocalContext.current
    var isLoading by remember { mutableStateOf(true) }
    var canGoBack by remember { mutableStateOf(false) }
    // Counts renderer losses: a dead WebView can't be used again, so each loss builds a new one.
    var renderers by remember { mutableIntStateOf(0) }

    val webView = remember(renderers) {
        WebView(context).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true

            // Let <a target="_blank"> and window.open() spawn a popup WebView; the popup is relayed
            // through its shouldOverrideUrlLoading below.
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.setSupportMultipleWindows(true)

            // Accept cookies; third-party cookies only when the caller opts in.
            CookieManager.getInstance().setAcceptCookie(true)
            if (acceptThirdPartyCookies) {
                // Third-party cookies are set per WebView, and are only switched on here when the
                // caller asks for them.
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
            }

            // Only our own pages get a trusted RaymonInterface. Trust is recomputed in
            // onPageStarted, so same-WebView link hops revoke or restore it.
            raymonInterface?.let {
                // Set before the interface is injected so the first page already sees the right
                // flag, even before onPageStarted runs.
                it.isTrusted = isOurDomain(url)
                addJavascriptInterface(it, "RaymonInterface")
            }

            webChromeClient = object : WebChromeClient() {
                override fun onCreateWindow(
                    view: WebView,
                    isDialog: Boolean,
                    isUserGesture: Boolean,
                    resultMsg: Message
                ): Boolean {
                    // Without a WebViewTransport there is nothing to attach a popup to, so
                    // returning false declines the new window.
                    val transport = resultMsg.obj as? WebView.WebViewTransport ?: return false
                    val popup = WebView(view.context)
                    popup.webViewClient = object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(
                            relayView: WebView,
                            request: WebResourceRequest
                        ): Boolean {
                            val target = request.url
                            if (target.scheme != "http" && target.scheme != "https") {
                                // mailto:, tel:, an intent:, an app scheme… — only an external
                                // app may handle these.
                                openOutsideApp(view.context, target)
                            } else {
                                // Relay http(s) links into the parent WebView as a whole-document load.
                                view.loadUrl(target.toString())
                            }
                            // Destroying inside this callback would tear down the view that is
                            // still dispatching it, so the destroy is deferred to a later message.
                            relayView.post { relayView.destroy() } // tear down the disposable popup
                            return true
                        }
                    }
                    // The popup only receives the window's first navigation once it is attached to
                    // the transport and the message is sent.
                    transport.webView = popup
                    resultMsg.sendToTarget()
                    return true
                }

                // Returning false leaves console messages to the default handling.
                override fun onConsoleMessage(consoleMessage: ConsoleMessage) = false
            }

            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    val target = request.url
                    // Any non-http(s) scheme is kept out of this WebView; returning true stops it
                    // from trying to load the link itself.
                    if (target.scheme != "http" && target.scheme != "https") {
                        openOutsideApp(context, target)
                        return true
                    }
                    // False lets this WebView load http(s) links itself, whatever their domain.
                    return false
                }

                override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                    isLoading = true
                    // Trust follows the URL now loading, so a hop from our pages to a foreign site
                    // in this WebView drops trust, and a return restores it.
                    raymonInterface?.isTrusted = isOurDomain(url)
                }

                override fun onReceivedError(
                    view: WebView, request: WebResourceRequest, error: WebResourceError
                ) {
                    val where = if (request.isForMainFrame) "main frame" else "subresource"
                    Log.e(
                        WEB_CONSOLE_TAG,
                        "$where failed (${error.errorCode}) ${error.description}: ${request.url}"
                    )
                }

                override fun onReceivedHttpError(
                    view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse
                ) {
                    // Subresource HTTP errors are ignored; only a failed main document is logged.
                    if (!request.isForMainFrame) return
                    Log.e(WEB_CONSOLE_TAG, "main frame HTTP ${errorResponse.statusCode}: ${request.url}")
                }

                override fun onReceivedSslError(
                    view: WebView, handler: SslErrorHandler, error: SslError
                ) {
                    Log.e(WEB_CONSOLE_TAG, "SSL error ${error.primaryError} on ${error.url}")
                    // Cancelling refuses the page with the bad certificate; the error is only
                    // logged and never bypassed.
                    handler.cancel()
                }

                override fun onRenderProcessGone(
                    view: WebView, detail: RenderProcessGoneDetail
                ): Boolean {
                    Log.e(WEB_CONSOLE_TAG, "render process gone (crashed=${detail.didCrash()})")
                    isLoading = false
                    showErrorToast(context.getString(R.string.page_load_failed))
                    // The dead view leaves the screen (and is destroyed) and a new one loads url.
                    canGoBack = false
                    renderers++
                    // Returning true tells the system the app handled the renderer loss, so the
                    // app process is not killed with it.
                    return true
                }

                override fun onPageFinished(view: WebView, url: String?) {
                    isLoading = false
                    // Refreshed only when a page finishes, so the back handler follows the
                    // finished history.
                    canGoBack = view.canGoBack()
                    // The reveal script reads `$RB` and `$RV`, so it only runs on our own pages.
                    if (!isOurDomain(url)) return
                    view.evaluateJavascript(REVEAL_STREAMED_CONTENT) { /* result unused */ }
                }
            }

            // Start from a clean slate on every creation, and load the url only once all cookies
            // have been removed.
            clearCache(true)
            clearHistory()
            clearFormData()
            WebStorage.getInstance().deleteAllData() // drop localStorage/sessionStorage
            // Cookies are removed asynchronously, so the load waits for the callback; loading
            // earlier could send cookies from a previous session. The post moves the flush and
            // load back onto the WebView's thread.
            CookieManager.getInstance().removeAllCookies {
                post {
                    CookieManager.getInstance().flush()
                    loadUrl(url)
                }
            }
        }
    }

    // Enabled only while there is history; otherwise Back falls through to the next handler, such
    // as leaving the screen.
    BackHandler(enabled = canGoBack) {
        webView.goBack()
    }

    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        key(webView) {
            AndroidView(
                factory = { webView },
                modifier = Modifier.fillMaxSize(),
                onRelease = { it.destroy() }
            )
        }

        if (isLoading) {
            CircularProgressIndicator(
                color = secondary300,
                modifier = Modifier.align(Alignment.Center),
            )
        }
    }
}
