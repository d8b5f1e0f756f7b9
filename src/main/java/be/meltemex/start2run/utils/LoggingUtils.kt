package be.meltemex.start2run.utils

import android.content.Context
import be.meltemex.start2run.exceptions.ApiException
import be.meltemex.start2run.exceptions.ClearApiException
import be.meltemex.start2run.exceptions.InvalidTokensException
import be.meltemex.start2run.exceptions.LockedAccountException
import be.meltemex.start2run.exceptions.NoConnectionException
import be.meltemex.start2run.exceptions.ServerDownException
import be.meltemex.start2run.exceptions.ValidationException
import be.meltemex.start2run.model.CurrentUser
import com.bugsnag.android.Bugsnag
import com.bugsnag.android.Configuration
import com.bugsnag.android.Severity
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.facebook.FacebookSdk
import retrofit2.HttpException

object LoggingUtils {
	fun initialize(context: Context) {
		// This must run before setUser(null), which reads deviceUuid.
		DeviceUtils.init(context)
		val config = Configuration.load(context)
			.apply {
				// Bugsnag only sends reports when the release stage is "production".
				enabledReleaseStages = setOf("production")
			}
		
		Bugsnag.start(context, config)
		FirebaseApp.initializeApp(context) // returns the init provider's app when it already ran (not so under Robolectric)
		@Suppress("DEPRECATION") // as Facebook's init provider does; under Robolectric providers start only when queried
		if (!FacebookSdk.isInitialized()) FacebookSdk.sdkInitialize(context)
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
		
		with(PreferencesHelper) {
			// This must be initialized before accessToken is read.
			init(context)
			// we only need to set an id when logged out, whenever the user is logged in the correct one will be set
			if (accessToken.isNullOrEmpty()) {
				setUser(null)
			}
		}
	}
	
	fun setUser(user: CurrentUser?) {
		if (user != null) {
			Bugsnag.setUser(user.id.toString(), null, null)
		} else {
			Bugsnag.setUser(DeviceUtils.deviceUuid, null, null)
		}
	}
	
	fun logError(error: Throwable) {
		// HttpException is wrapped in ApiException before reporting. Returning true keeps the
		// report.
		Bugsnag.notify(if (error is HttpException) ApiException(error) else error) {
			it.severity = Severity.WARNING
			true
		}
	}
	
	fun logErrorIfRelevant(error: Throwable) {
		// These expected failures are not reported at all.
		val errorToLog = when (error) {
			is ServerDownException,
			is LockedAccountException,
			is ValidationException,
			is InvalidTokensException,
			is NoConnectionException -> null
			
			is ClearApiException -> {
				// A ClearApiException reports its cause when it has one.
				error.cause ?: error
			}
			
			else -> error
		}
		errorToLog?.let { logError(it) }
	}
	
	fun logSevereError(name: String, message: String) {
		Bugsnag.notify(Throwable(message)) {
			it.severity = Severity.ERROR
			// The error class is replaced by the name, so reports group by name instead of by
			// Throwable.
			it.errors.elementAtOrNull(0)?.errorClass = name
			true
		}
	}
}
