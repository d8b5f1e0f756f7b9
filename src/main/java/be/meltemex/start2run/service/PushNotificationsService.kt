/*
 * Handles Firebase Cloud Messaging: it keeps the device's push token registered with the backend,
 * turns incoming messages into local notifications, and maps message data to an in-app
 * destination. Token state lives in PreferencesHelper as the token itself plus a "has sent" flag.
 * onNewToken and the invalidate flow clear that flag, so the next call to the send path registers
 * the token through DataManager.updateDevice. Incoming data maps are passed unchanged to
 * SplashActivity, and the companion helpers read them with the key constants below.
 */
package be.meltemex.start2run.service

import android.app.PendingIntent

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.NotificationType
import be.meltemex.start2run.ui.history.model.SavedRunContentType
import be.meltemex.start2run.ui.onboarding.activity.SplashActivity
import be.meltemex.start2run.utils.LoggingUtils
import be.meltemex.start2run.utils.NotificationHelper
import be.meltemex.start2run.utils.PreferencesHelper

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.random.Random

class PushNotificationsService : FirebaseMessagingService() {

    companion object {

        private const val DATA_NOTIFICATION_ID = "notification_id"

        private const val DATA_NOTIFICATION_TYPE = "notification_type"
        private const val DATA_RUN_SESSION_ID = "training_session_id"
        private const val DATA_USER_ID = "user_id"
        private const val DATA_FOLLOW_REQUEST_ID = "follow_request_id"

        /**
         * Fire-and-forget entry point. Both handlers are empty because the returned Completable
         * already logs and swallows its own errors.
         */
        fun sendFirebasePushTokenToServerIfNeeded() {
            val scheduler = Schedulers.io()
            getSendFirebasePushTokenToServerObservable(scheduler)
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { },
                    { }
                )
        }

        /**
         * Completes at once when no user is logged in (no access token) or the token was already
         * sent. Otherwise it uses the cached token, or asks Firebase for one when none is cached,
         * then registers it with DataManager.updateDevice. Failures are logged and turned into
         * completion, so a caller's chain never fails because of this step.
         */
        fun getSendFirebasePushTokenToServerObservable(scheduler: Scheduler = Schedulers.io()): Completable {
            val accessToken = PreferencesHelper.accessToken
            val hasSentFirebaseToken = PreferencesHelper.hasSentFirebaseToken
            return if (accessToken == null || hasSentFirebaseToken) Completable.complete()
            else {
                PreferencesHelper.firebasePushToken.run {
                    // The Firebase task callback runs on the main thread, so the
                    // observeOn(scheduler) at the end moves the updateDevice call that follows
                    // onto the given scheduler.
                    val firebaseTokenObservable = this
                        ?.run { Single.just(this) }
                        ?: Single.create<String> { emitter ->
                            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                                if (task.isSuccessful) {
                                    // The token is cached before it is emitted, so a later call
                                    // takes the Single.just path instead of querying Firebase
                                    // again.
                                    task.result.also { result ->
                                        PreferencesHelper.saveFirebasePushToken(result)
                                        emitter.onSuccess(result)
                                    }
                                } else {
                                    emitter.onError(
                                        task.exception ?: Exception("Error retrieving a token from firebase.")
                                    )
                                }
                            }
                        }.observeOn(scheduler)

                    firebaseTokenObservable.flatMapCompletable { token ->
                        DataManager.updateDevice(token)
                    }.doOnError { LoggingUtils.logErrorIfRelevant(it) }.onErrorComplete()
                }
            }
        }

        /**
         * Forces a fresh token: it clears the sent flag, deletes the current Firebase token, then
         * fetches and caches a new one. The flag stays false, so the next send call registers the
         * new token. Errors are logged and the Completable still completes.
         */
        fun getInvalidateFirebasePushTokenObservable(scheduler: Scheduler = Schedulers.io()): Completable =
            Completable.create { emitter ->
                PreferencesHelper.saveHasSentFirebaseToken(false)
                FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener { taskVoid ->
                    if (taskVoid.isSuccessful) {
                        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                task.result.also { result ->
                                    PreferencesHelper.saveFirebasePushToken(result)
                                    // The flag is cleared again once the new token is stored, so
                                    // the new token counts as unsent whatever happened to the flag
                                    // during the asynchronous delete and fetch.
                                    PreferencesHelper.saveHasSentFirebaseToken(false)
                                    emitter.onComplete()
                                }
                            } else {
                                emitter.onError(
                                    task.exception ?: Exception("Error retrieving a token from firebase.")
                                )
                            }
                        }
                    } else {
                        // A failed delete ends the chain here: no new token is requested and the
                        // cached one stays.
                        emitter.onError(taskVoid.exception ?: Exception("Error deleting the token from firebase."))
                    }
                }
            }.observeOn(scheduler).doOnError { LoggingUtils.logErrorIfRelevant(it) }.onErrorComplete()

        // run-related notifications open the saved run on the stats tab, comments open it on the comments tab
        fun getNotificationNavigation(data: Map<String, String>) = data[DATA_NOTIFICATION_TYPE]?.run { NotificationType.findByApiValue(this) }?.run {
            // The result is null when the type key is missing or findByApiValue gives null, or
            // when a needed id is absent or not an integer. For example, a NEW_RUN message whose
            // training_session_id is "abc" yields null, while "42" yields SavedRun(42) on the
            // stats tab.
            when (this) {
                NotificationType.FOLLOWER -> {
                    Navigation.Notifications
                }
                NotificationType.FOLLOW_REQUESTED -> {
                    Navigation.Notifications
                }
                NotificationType.FOLLOW_REQUEST_ACCEPTED -> {
                    data[DATA_USER_ID]?.toIntOrNull()?.run {
                        Navigation.Profile(userId = this)
                    }
                }
                NotificationType.COMMENT_CREATED -> {
                    data[DATA_RUN_SESSION_ID]?.toIntOrNull()?.run {
                        Navigation.SavedRun(runSessionId = this, contentType = SavedRunContentType.COMMENTS)
                    }
                }
                NotificationType.NEW_RUN -> {
                    data[DATA_RUN_SESSION_ID]?.toIntOrNull()?.run {
                        Navigation.SavedRun(runSessionId = this)
                    }
                }
                NotificationType.CHEER_RECEIVED -> {
                    data[DATA_RUN_SESSION_ID]?.toIntOrNull()?.run {
                        Navigation.SavedRun(runSessionId = this)
                    }

                }
            }
        }

        /**
         * Returns the raw notification_id string, or null when the message has none; the value is
         * not parsed.
         */
        fun getNotificationId(data: Map<String, String>) = data[DATA_NOTIFICATION_ID]
    }

    sealed class Navigation {
        object Notifications: Navigation()
        class Profile(val userId: Int): Navigation()
        class SavedRun(val runSessionId: Int, val contentType: SavedRunContentType = SavedRunContentType.STATS): Navigation()
    }

    /**
     * A rotated token is stored and marked unsent before sending, because with the flag still set
     * the send path would skip it. If no user is logged in, the send completes without a request
     * and the flag stays false for a later attempt.
     */
    override fun onNewToken(token: String) {
        PreferencesHelper.saveFirebasePushToken(token)
        PreferencesHelper.saveHasSentFirebaseToken(false)
        sendFirebasePushTokenToServerIfNeeded()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Only the notification part supplies the title, body and channel. Missing values fall
        // back to empty strings and the general channel, so a data-only message still posts a
        // notification.
        val notification = message.notification
        val notificationTitle = notification?.title ?: ""
        val notificationBody = notification?.body ?: ""

        PendingIntent.getActivity(
                            // random request code so this PendingIntent is not confused with other PendingIntents
            this, Random.nextInt(),
            SplashActivity.getIntent(this, message.data),

                            // immutable PendingIntent; an existing one keeps its intent but gets its extras updated
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        ).also { pendingIntent ->
            NotificationHelper(this).createBasicNotification(
                title = notificationTitle,
                message = notificationBody,
                pendingIntent = pendingIntent,
                channelId = notification?.channelId ?: NotificationHelper.CHANNEL_ID_GENERAL,
            )
        }

        DataManager.onReceivedNewNotification()
    }
}
