/*
 * Opens a web log-in page in a full-screen dialog and reports the outcome through two optional
 * callbacks, which must be set before logIn. The web view client ends the flow on the first
 * navigation that reaches the redirect address, or on a failed page load, and dismisses the dialog
 * in both cases.
 */
package be.meltemex.start2run.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import be.meltemex.start2run.api.ApiManager

/**
 * Sign in with Apple: Apple's authorization page in a web view; the API's callback that it redirects to carries the
 * log-in data (base64 JSON), which is handed to the success listener.
 */
class AppleHelper {

    /**
     * Either listener may stay null, in which case that outcome is dropped silently.
     */
    private var successListener: ((String) -> Unit)? = null
    private var errorListener: (() -> Unit)? = null

    fun setSuccessListener(onSuccess: (loginData: String) -> Unit) {
        successListener = onSuccess
    }

    fun setErrorListener(onError: () -> Unit) {
        errorListener = onError
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun logIn(activity: Activity) {
        // Both addresses can be replaced through JVM system properties; otherwise the built-in
        // defaults apply, which makes the redirect the API base plus the callback path.
        val redirectUri = System.getProperty(ApiManager.SETTING_API_BASE_URL, API_BASE_URL) + CALLBACK_PATH
        // form_post makes the authorization page post its result to the redirect address instead
        // of putting it in the URL.
        val authorizeUri = Uri.parse(System.getProperty(SETTING_AUTHORIZE_URL, AUTHORIZE_URL)).buildUpon()
            .appendQueryParameter("client_id", CLIENT_ID)
            .appendQueryParameter("redirect_uri", redirectUri)
            .appendQueryParameter("response_type", "code id_token")
            .appendQueryParameter("response_mode", "form_post")
            .appendQueryParameter("scope", "name email")
            .build()

        val dialog = Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar)
        val webView = WebView(activity)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url
                // Other pages load normally; returning true stops the web view from loading the
                // redirect page itself.
                if (!url.toString().startsWith(redirectUri)) return false
                dialog.dismiss()
                val loginData = url.getQueryParameter(PARAMETER_LOGIN_DATA)
                // A missing or empty login_data counts as an error.
                if (loginData.isNullOrEmpty()) errorListener?.invoke() else successListener?.invoke(loginData)
                return true
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Failed sub-resources such as images are ignored; only a failure of the page
                // itself aborts the flow.
                if (request.isForMainFrame) {
                    dialog.dismiss()
                    errorListener?.invoke()
                }
            }
        }
        dialog.setContentView(webView)
        dialog.show()
        webView.loadUrl(authorizeUri.toString())
    }

    companion object {
        const val SETTING_AUTHORIZE_URL = "start2run.appleAuthorizeUrl"
        private const val AUTHORIZE_URL = "https://appleid.apple.com/auth/authorize"
        private const val API_BASE_URL = "https://api.runapp.example/"
        private const val CALLBACK_PATH = "api/auth/apple/callback"
        private const val CLIENT_ID = "YOUR_APPLE_CLIENT_ID"
        private const val PARAMETER_LOGIN_DATA = "login_data"
    }
}
