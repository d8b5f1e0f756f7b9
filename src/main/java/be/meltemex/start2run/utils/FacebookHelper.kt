/*
 * Wraps Facebook login by LoginManager: the constructor registers a callback that hands the access
 * token to the success listener, or signals the error listener. logIn starts the login with email
 * and public_profile read permissions. The hosting Activity must pass its activity results to
 * onResult, because only then does the callback manager dispatch them. Listeners can be set at any
 * time before the result arrives, and a cancelled login calls neither of them.
 */
package be.meltemex.start2run.utils

import android.app.Activity
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class FacebookHelper {

	private val facebookCallbackManager = CallbackManager.Factory.create()
	private var successListener: ((String) -> Unit)? = null
	private var errorListener: (() -> Unit)? = null

	init {
		LoginManager.getInstance().registerCallback(facebookCallbackManager, object : FacebookCallback<LoginResult> {
			override fun onSuccess(loginResult: LoginResult) {
				successListener?.invoke(loginResult.accessToken.token)
			}

			override fun onCancel() {
				// cancelled, no error
			}

			override fun onError(exception: FacebookException) {
				errorListener?.invoke()
			}
		})
	}

	fun setSuccessListener(onSuccess: (accessToken: String) -> Unit) {
		successListener = onSuccess
	}

	fun setErrorListener(onError: () -> Unit) {
		errorListener = onError
	}

	fun logIn(activity: Activity) {
		LoginManager.getInstance().logInWithReadPermissions(activity, listOf("email", "public_profile"))
	}

	fun onResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
		// Returns whether the callback manager handled this request code.
		return facebookCallbackManager.onActivityResult(requestCode, resultCode, data)
	}
}
