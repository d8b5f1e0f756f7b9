/*
 * Runs a training session inside an Android service and relays its events to bound clients.
 * onCreate builds a DefaultTrainingSessionService, registers this service as its listener and
 * takes a partial wake lock. onStartCommand reads the training, type and device address from the
 * intent, shows the ongoing notification and starts the session. Each listener callback pushes the
 * event into a subject, and the binder exposes those subjects as Flowables next to pass-through
 * controls. The service stops itself when the session completes or the last client unbinds, and
 * onDestroy tears down the session and releases the wake lock.
 */
package be.meltemex.start2run.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.Parcelable
import android.os.PowerManager
import android.util.Log

import androidx.core.app.NotificationCompat

import be.meltemex.start2run.R
import be.meltemex.start2run.model.ITrainingCurrentUser
import be.meltemex.start2run.model.Segment
import be.meltemex.start2run.model.TrainingSession
import be.meltemex.start2run.model.TrainingSessionConnectionState
import be.meltemex.start2run.model.TrainingSessionType
import be.meltemex.start2run.model.TrainingState
import be.meltemex.start2run.ui.session.activity.RunSessionActivity

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class TrainingBackgroundService : Service(), ITrainingSessionListener {
    private lateinit var trainingSessionService: DefaultTrainingSessionService
    private lateinit var wakeLock: PowerManager.WakeLock
    private val binder = TrainingSessionServiceBinder()

    /**
     * BehaviorSubjects replay their latest value to each new subscriber, so a client that binds
     * mid-session at once receives the current session, state, segment and connection state.
     */
    private val trainingSessionSubject: BehaviorSubject<TrainingSession> = BehaviorSubject.create()
    private val trainingStateSubject: BehaviorSubject<TrainingState> = BehaviorSubject.create()
    private val trainingSegmentSubject: BehaviorSubject<Segment> = BehaviorSubject.create()
    private val trainingConnectionStateSubject: BehaviorSubject<TrainingSessionConnectionState> = BehaviorSubject.create()
    /**
     * A PublishSubject replays nothing, so a reconnect failure only reaches clients already
     * subscribed when it fires.
     */
    private val unableToReconnectToTreadmillSubject: PublishSubject<Boolean> = PublishSubject.create()

    override fun onCreate() {
        Log.i(TAG, "onCreate")
        trainingSessionService = DefaultTrainingSessionService(this)
        trainingSessionService.addListener(this)

        // Keep the CPU awake for as long as the service lives
        wakeLock = (getSystemService(Context.POWER_SERVICE) as PowerManager).newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "Start2Run:TrainingBackgroundService"
        )
        // Acquired without a timeout, so the lock stays held until onDestroy releases it.
        wakeLock.acquire()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i(TAG, "onStartCommand")
        // The intent can be null when the system restarts the service; then training and
        // deviceAddress are null and the type falls back to OUTDOOR.
        val training: ITrainingCurrentUser? = intent?.getParcelableExtra(EXTRA_TRAINING)
        // Checking with is before the cast means a missing or wrongly typed extra yields OUTDOOR
        // instead of a ClassCastException.
        val trainingType: TrainingSessionType = if (intent?.getSerializableExtra(TRAINING_TYPE) is TrainingSessionType) {
            intent.getSerializableExtra(TRAINING_TYPE) as TrainingSessionType
        } else {
            TrainingSessionType.OUTDOOR
        }
        val deviceAddress: String? = intent?.getStringExtra(DEVICE_ADDRESS)

        // The service becomes a foreground service with its notification before the session is
        // started.
        startForeground(NOTIFICATION_ID, createNotification(training, trainingType, deviceAddress))

        trainingSessionService.startTrainingSession(training, trainingType, deviceAddress)
        // The base implementation returns START_STICKY, so the system may recreate the service
        // with a null intent, which the null-safe reads above handle.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        Log.i(TAG, "onDestroy")
        // wakeLock and trainingSessionService are lateinit and set in onCreate, so this teardown
        // relies on onCreate having run.
        trainingSessionService.destroy()
        wakeLock.release()
        stopForeground(true)
    }

    override fun onBind(intent: Intent): IBinder {
        Log.i(TAG, "onBind")
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        stopForeground(true)
        // onUnbind runs once no client is bound, so the service stops here even if a session is
        // still running; returning the base result (false) means onRebind is never called.
        stopSelf()
        return super.onUnbind(intent)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)

        // Only TRIM_MEMORY_COMPLETE is passed on to the session service; every lower level is
        // ignored.
        if (level == TRIM_MEMORY_COMPLETE) {
            trainingSessionService.onLowMemory()
        }
    }

    /**
     * Methods that listen to event of the training session service.
     */

    override fun onTrainingSessionChanged(session: TrainingSession) {
        trainingSessionSubject.onNext(session)
    }

    override fun onTrainingSegmentChanged(segment: Segment) {
        trainingSegmentSubject.onNext(segment)
    }

    override fun onTrainingStateChanged(trainingState: TrainingState) {
        trainingStateSubject.onNext(trainingState)
    }

    override fun onConnectionStateChanged(connectionState: TrainingSessionConnectionState) {
        trainingConnectionStateSubject.onNext(connectionState)
    }

    override fun onUnableToReconnectToTreadmill() {
        // The emitted value is always true and carries no information beyond the event itself.
        unableToReconnectToTreadmillSubject.onNext(true)
    }

    override fun onTrainingSessionCompleted() {
        // Remove the notification and stop the service
        stopForeground(true)
        // Reached through the listener registered in onCreate; onDestroy then destroys the session
        // service.
        stopSelf()
    }

    private fun createNotification(training: ITrainingCurrentUser?, trainingType: TrainingSessionType, deviceAddress: String?): Notification {
        // Every notification uses the fixed channel id "default"; creating an existing channel
        // again does not change its importance.
        val channelId = "default"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.app_name)
            val description = getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_LOW

            val channel = NotificationChannel(channelId, name, importance)
            channel.description = description

            // Register the channel with the system; you can't change the importance or other notification behaviors after this
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        // A null training becomes id 0 in the activity intent, and the type and device address are
        // passed along so tapping the notification reopens the matching session screen.
        val notificationIntent = RunSessionActivity.getIntent(this, training?.id
            ?: 0, trainingType, deviceAddress)

        val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_MUTABLE)

        return NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(getString(R.string.notification_training_serviceRunningTitle))
            .setContentText(getString(R.string.notification_training_serviceRunningMessage))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
    }

    companion object {
        private const val TAG = "TrainingSessionService"
        private const val NOTIFICATION_ID = 1
        private const val EXTRA_TRAINING = "extraTraining"
        private const val DEVICE_ADDRESS: String = "deviceAddress"
        private const val TRAINING_TYPE: String = "trainingType"

        /**
         * training is cast to Parcelable?, so a non-null ITrainingCurrentUser that is not
         * Parcelable throws ClassCastException here; the type is read back with
         * getSerializableExtra in onStartCommand.
         */
        fun getIntent(context: Context, training: ITrainingCurrentUser?, trainingType: TrainingSessionType, deviceAddress: String?) = Intent(context, TrainingBackgroundService::class.java).apply {
            putExtra(EXTRA_TRAINING, training as Parcelable?)
            putExtra(TRAINING_TYPE, trainingType)
            putExtra(DEVICE_ADDRESS, deviceAddress)
        }
    }

    /**
     * Gives bound clients access to the running training session.
     */
    inner class TrainingSessionServiceBinder : Binder() {
        /**
         * Each call wraps the subject in a new Flowable; LATEST keeps only the newest item when a
         * subscriber falls behind.
         */
        fun getTrainingStateObservable(): Flowable<TrainingState> {
            return trainingStateSubject.toFlowable(BackpressureStrategy.LATEST)
        }

        fun getTrainingSegmentObservable(): Flowable<Segment> {
            return trainingSegmentSubject.toFlowable(BackpressureStrategy.LATEST)
        }

        fun getTrainingSessionObservable(): Flowable<TrainingSession> {
            return trainingSessionSubject.toFlowable(BackpressureStrategy.LATEST)
        }

        fun getTrainingConnectionStateObservable(): Flowable<TrainingSessionConnectionState> {
            return trainingConnectionStateSubject.toFlowable(BackpressureStrategy.LATEST)
        }

        fun getUnableToReconnectToTreadmillObservable(): Flowable<Boolean> {
            // Unlike the other getters, this stream gives a late subscriber nothing, since its
            // subject does not replay.
            return unableToReconnectToTreadmillSubject.toFlowable(BackpressureStrategy.LATEST)
        }

        /**
         * Control calls go straight to the session service on the calling thread; any resulting
         * state change comes back through the listener callbacks and subjects.
         */
        fun pauseTraining() {
            trainingSessionService.pauseTraining()
        }

        fun resumeTraining() {
            trainingSessionService.resumeTraining()
        }

        fun startUpdateDistanceState() {
            trainingSessionService.startUpdateDistanceState()
        }

        fun cancelUpdateDistanceState() {
            trainingSessionService.cancelUpdateDistanceState()
        }

        fun updateTrainingDistance(distanceMeter: Int) {
            // distanceMeter is passed on unchanged.
            trainingSessionService.updateTrainingDistance(distanceMeter)
        }

        fun stopTraining() {
            // This only asks the session service to stop; the Android service itself stops only
            // from onTrainingSessionCompleted or onUnbind.
            trainingSessionService.stopTrainingSession()
        }
    }
}
