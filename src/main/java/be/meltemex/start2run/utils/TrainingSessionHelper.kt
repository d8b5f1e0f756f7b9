/*
 * Starts and binds the training background service and, once it is bound, hands the service's five
 * Flowables to a registered callback; the control methods forward to the service binder. The
 * listener must be set before startTraining, because it is only called from onServiceConnected.
 * Until that connection arrives the binder is null and every control call silently does nothing.
 */
package be.meltemex.start2run.utils

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder

import be.meltemex.start2run.model.ITrainingCurrentUser
import be.meltemex.start2run.model.Segment
import be.meltemex.start2run.model.TrainingSession
import be.meltemex.start2run.model.TrainingSessionConnectionState
import be.meltemex.start2run.model.TrainingSessionType
import be.meltemex.start2run.model.TrainingState
import be.meltemex.start2run.service.TrainingBackgroundService

import io.reactivex.Flowable

class TrainingSessionHelper(
    private val application: Application
) {
    /**
     * Assigned only in onServiceConnected; nothing in this class sets it back to null.
     */
    private var trainingSessionServiceBinder: TrainingBackgroundService.TrainingSessionServiceBinder? = null
    private var trainingSessionServiceReadyListener: TrainingServiceReadyListener? = null

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            (service as? TrainingBackgroundService.TrainingSessionServiceBinder)?.also { trainingSessionServiceBinder ->
                this@TrainingSessionHelper.trainingSessionServiceBinder = trainingSessionServiceBinder
                // Uses the listener set at connection time; a listener set afterwards receives
                // nothing for this connection.
                trainingSessionServiceReadyListener?.onTrainingServiceReady(
                    trainingSessionServiceBinder.getTrainingStateObservable(),
                    trainingSessionServiceBinder.getTrainingSegmentObservable(),
                    trainingSessionServiceBinder.getTrainingSessionObservable(),
                    trainingSessionServiceBinder.getTrainingConnectionStateObservable(),
                    trainingSessionServiceBinder.getUnableToReconnectToTreadmillObservable()
                )
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    /**
     * Wraps the lambda in a TrainingServiceReadyListener, replacing any earlier one.
     */
    fun setLocationServiceReadyListener(listeners: (
        trainingState: Flowable<TrainingState>,
        trainingSegment: Flowable<Segment>,
        currentSession: Flowable<TrainingSession>,
        connectionState: Flowable<TrainingSessionConnectionState>,
        unableToReconnectToTreadmill: Flowable<Boolean>
    ) -> Unit) {
        trainingSessionServiceReadyListener = object : TrainingServiceReadyListener {
            override fun onTrainingServiceReady(
                stateObservable: Flowable<TrainingState>,
                segmentObservable: Flowable<Segment>,
                sessionObservable: Flowable<TrainingSession>,
                connectionStateObservable: Flowable<TrainingSessionConnectionState>,
                unableToReconnectToTreadmillObservable: Flowable<Boolean>
            ) {
                listeners(stateObservable, segmentObservable, sessionObservable, connectionStateObservable, unableToReconnectToTreadmillObservable)
            }
        }
    }

    fun startTraining(
        training: ITrainingCurrentUser? = null,
        trainingType: TrainingSessionType,
        deviceAddress: String?
    ) {
        // The same intent carries the training, the type and the device address for both the start
        // and the bind.
        val startLocationServiceIntent = TrainingBackgroundService.getIntent(
            application,
            training,
            trainingType,
            deviceAddress
        )

        // Starting before binding keeps the service running on its own, so unbinding later does
        // not end it; BIND_AUTO_CREATE creates the service if needed.
        application.startService(startLocationServiceIntent)
        application.bindService(startLocationServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    fun pauseTraining() {
        // This and the other forwarding calls use a safe call, so they do nothing before the
        // service connects.
        trainingSessionServiceBinder?.pauseTraining()
    }

    fun resumeTraining() {
        trainingSessionServiceBinder?.resumeTraining()
    }

    fun startUpdateDistanceState() {
        trainingSessionServiceBinder?.startUpdateDistanceState()
    }

    fun cancelUpdateDistanceState() {
        trainingSessionServiceBinder?.cancelUpdateDistanceState()
    }

    fun updateTrainingDistance(distanceMeter: Int) {
        trainingSessionServiceBinder?.updateTrainingDistance(distanceMeter)
    }

    fun stopTraining() {
        trainingSessionServiceBinder?.stopTraining()
    }

    /**
     * Only unbinds; unlike stopTraining, it sends nothing to the binder.
     */
    fun cancelTraining() {
        stopService()
    }

    /**
     * Same effect as cancelTraining.
     */
    fun stopConnection() {
        stopService()
    }

    private fun stopService() {
        // Calling this twice, or before startTraining, causes no error because the failure is
        // swallowed.
        try {
            application.unbindService(serviceConnection)
        } catch (exception: Exception) {
            // Unbinding fails when the service isn't bound; ignored
        }
    }

    /**
     * Receives the service's state, segment, session, connection-state and reconnect-failure
     * streams in one call, each time the service connects.
     */
    interface TrainingServiceReadyListener {
        fun onTrainingServiceReady(
            stateObservable: Flowable<TrainingState>,
            segmentObservable: Flowable<Segment>,
            sessionObservable: Flowable<TrainingSession>,
            connectionStateObservable: Flowable<TrainingSessionConnectionState>,
            unableToReconnectToTreadmillObservable: Flowable<Boolean>
        )
    }

}
