package be.meltemex.start2run.utils.run_session

import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.model.Segment
import be.meltemex.start2run.model.TrainingSession
import be.meltemex.start2run.model.TrainingSessionConnectionState
import be.meltemex.start2run.model.TrainingSessionType
import be.meltemex.start2run.utils.BluetoothDeviceHelper
import be.meltemex.start2run.utils.PreferencesHelper
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Utility helper to control a Bluetooth treadmill during a training session
 */
class TreadmillHelper : BluetoothDeviceHelper.Listener {

    // Bluetooth Treadmill listener when sensor's data changes
    private var bluetoothDeviceHelper: BluetoothDeviceHelper? = null

    // Treadmill connection state changed listener
    private var onConnectionStateChanged: ((TrainingSessionConnectionState) -> (Unit))? = null

    // Called when reconnecting to the treadmill times out
    private var onUnableToReconnect: (() -> (Unit))? = null

    // Listen when sensor state/data updated for distance / speed
    private var onStatsChanged: ((Float?, Float?) -> (Unit))? = null

    // Listen for treadmill stop event (do not trigger this event if not started before to avoid
    // callback appears when treadmill connected and wasn't started by app)
    private var onStopped: (() -> (Unit))? = null

    // Whether the session was started
    private var isStarted = false

    // Subscribe disposable to app timer
    private var countDownDisposable: Disposable? = null

    fun setOnConnectionStateListener(listener: (TrainingSessionConnectionState) -> Unit) {
        onConnectionStateChanged = listener
    }

    fun setOnUnableToReconnectListener(listener: () -> (Unit)) {
        onUnableToReconnect = listener
    }

    fun setOnStatsChangedListener(listener: (Float?, Float?) -> (Unit)) {
        onStatsChanged = listener
    }

    fun setOnStoppedListener(listener: () -> (Unit)) {
        onStopped = listener
    }

    /* ******************************************* DEVICE STATE ******************************************** */
    fun getTreadmillId() = bluetoothDeviceHelper?.getDeviceId() ?: ""

    fun startTrainingSession(trainingType: TrainingSessionType, deviceAddress: String?) {
        // Only a treadmill session gets a device helper; for any other type it stays null and
        // every device call below does nothing. A null address is passed as an empty string.
        bluetoothDeviceHelper = when (trainingType) {
            TrainingSessionType.TREADMILL -> BluetoothDeviceHelper.getInstance(deviceAddress ?: "")
            else -> null
        }

        bluetoothDeviceHelper?.apply {
            setReconnectAutomatically(true)
        }

        bluetoothDeviceHelper?.addListener(this)
        // Reports the current connection state right away, so the caller need not wait for the
        // next change callback.
        bluetoothDeviceHelper?.let {
            onConnectionStateChanged?.invoke(
                TrainingSessionConnectionState.Treadmill(
                    it.getConnectionState()
                )
            )
        }
    }

    fun startCountdown(countdownSeconds: Long) {
        // Example: a 10-second countdown starts the device after 7 seconds, 3 seconds before the
        // countdown ends.
        countDownDisposable = Completable
            .timer(countdownSeconds - 3, TimeUnit.SECONDS) // Start the device 3 seconds before the countdown ends
            .onErrorComplete()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { bluetoothDeviceHelper?.startDevice() },
                { }
            )
    }

    fun start(trainingSession: TrainingSession) {
        isStarted = true

        // Only free training sets a speed here, at recovery level; other sessions get their speed
        // from each segment in onNewSegmentStarted.
        if (trainingSession.isFreeTraining()) {
            bluetoothDeviceHelper?.setDeviceSpeed(
                PreferencesHelper.getSpeedForIntensityLevel(
                    IntensityLevel.RECOVERY
                )
            )
        }
    }

    fun onNewSegmentStarted(segment: Segment) {
        bluetoothDeviceHelper?.setDeviceSpeed(
            PreferencesHelper.getSpeedForIntensityLevel(
                segment.intensityLevel
            )
        )
    }

    fun stopTrainingSession() {
        // Reconnection is turned off first, then the device is stopped and this listener removed,
        // so no further device callbacks reach the session.
        bluetoothDeviceHelper?.setReconnectAutomatically(false)
        bluetoothDeviceHelper?.stopDevice()
        bluetoothDeviceHelper?.removeListener(this)

        // Cancel the countdown timer subscription
        countDownDisposable?.dispose()
    }

    fun destroy() {
        // Only disconnects; stopTrainingSession is what stops the device and removes this
        // listener.
        bluetoothDeviceHelper?.disconnectFromDevice()
    }

    /**
     * BluetoothDeviceHelper.Listener callbacks
     */
    override fun onConnectionChanged(state: BluetoothDeviceHelper.ConnectionState) {
        onConnectionStateChanged?.invoke(TrainingSessionConnectionState.Treadmill(state))
    }

    override fun onReconnectionTimeout() {
        onUnableToReconnect?.invoke()
    }

    override fun onStatsUpdated(stats: BluetoothDeviceHelper.BluetoothDeviceStats) {
        // Stats arriving before start() are ignored, so readings from a treadmill the app did not
        // start are not reported.
        if (isStarted) {
            onStatsChanged?.invoke(stats.distance, stats.speed)
        }
    }

    override fun onDeviceStateChanged(isStopped: Boolean) {
        if (isStarted) {
            if (isStopped) {
                onStopped?.invoke()
            }
        }
    }
}
