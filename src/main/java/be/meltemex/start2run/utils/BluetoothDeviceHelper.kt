/*
 * Keeps the connection to a single BLEDevice, sends it start, pause, stop, speed and incline
 * commands, and passes its readings to registered listeners. A connection moves from NOT_CONNECTED
 * to CONNECTING, then to WAITING_FOR_STATE when the device reports working, and reaches CONNECTED
 * only on the first state change after that. notifyConnectionListeners runs after each transition
 * and fires the one-shot connect callback only at a settled state. When automatic reconnection is
 * on, a disconnect starts a one-second retry and a fifteen-second timeout. Bluetooth power events
 * stop or restart scanning, and rediscovering the same address swaps in the new device object and
 * connects again.
 */
package be.meltemex.start2run.utils

import android.bluetooth.BluetoothGattCharacteristic
import android.util.Log

import be.meltemex.start2run.extensions.toImperial
import be.meltemex.start2run.extensions.toMetric

import com.landavio.bluetooth.BLEDevice
import com.landavio.bluetooth.BLEManager
import com.landavio.bluetooth.BLEModule
import com.landavio.bluetooth.BLEObject

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.math.max

/**
 * Acts as both the device delegate and the manager delegate. The manager side is attached at
 * construction, while the device side is attached only by connectToDevice.
 */
class BluetoothDeviceHelper(bleDeviceIn: BLEDevice) : BLEDevice.Delegate<BLEDevice>, BLEManager.Delegate<BLEObject> {

    enum class ConnectionState {
        NOT_CONNECTED,
        CONNECTING,
        CONNECTED
    }

    /**
     * WAITING_FOR_STATE means the device reported STATUS_WORKING but no state change has arrived
     * yet. getConnectionState reports it outside the class as CONNECTING.
     */
    private enum class ConnectionStateInternal {
        NOT_CONNECTED,
        CONNECTING,
        WAITING_FOR_STATE,
        CONNECTED
    }

    /**
     * Speed and distance are always metric here, because didUpdateValue converts them when the
     * device parameters are imperial. Time and incline are passed on unchanged.
     */
    data class BluetoothDeviceStats(
        val speed: Float,
        val distance: Float,
        val time: Int,
        val incline: Int
    )

    interface Listener {

        fun onConnectionChanged(state: ConnectionState)

        fun onDeviceStateChanged(isStopped: Boolean)

        fun onStatsUpdated(stats: BluetoothDeviceStats)

        fun onReconnectionTimeout()

    }

    /**
     * Replaced by didDiscoverDevice when a scan finds the same address again, so every later
     * command goes to the new object.
     */
    private var bleDevice: BLEDevice

    private var connectionState: ConnectionStateInternal = ConnectionStateInternal.NOT_CONNECTED

    /**
     * Non-null only after the device has reported STATUS_WORKING. While it is null, each device
     * command does nothing.
     */
    private var connectedDevice: BLEDevice? = null

    private val listeners = mutableListOf<Listener>()

    /**
     * One-shot callback. It is invoked and then cleared the first time the state is NOT_CONNECTED
     * or CONNECTED.
     */
    private var connectCallback: ((connected: Boolean) -> Unit)? = null

    /**
     * One-shot callback that runs once the device reaches the normal or ready state.
     */
    private var stopDeviceCallback: (() -> Unit)? = null

    /**
     * Becomes false only when Bluetooth is powered off while auto-reconnect is on. While false,
     * connectToDevice refuses to start a connection.
     */
    private var canReconnect = true

    private var reconnectAutomatically = false

    private var deviceReconnectDisposable: Disposable? = null

    /**
     * A null value means no timeout is pending. startReconnectTimer creates one only when this is
     * null, so the 15 seconds count from the first disconnect rather than from each retry.
     */
    private var unableToReconnectDeviceDisposable: Disposable? = null

    /**
     * Holds an already clamped speed in device units until the device reaches the running state.
     */
    private var pendingSpeed: Float? = null

    init {
        bleDevice = bleDeviceIn
        bleDevice.manager.delegate = this
    }

    companion object {

        /**
         * Holds only the helper most recently created through init. Calling the constructor
         * directly does not register the helper here.
         */
        private var instance: BluetoothDeviceHelper? = null

        fun init(bleDevice: BLEDevice): BluetoothDeviceHelper {
            val newBluetoothDeviceHelper = BluetoothDeviceHelper(bleDevice)
            instance = newBluetoothDeviceHelper
            return newBluetoothDeviceHelper
        }

        fun getInstance(forAddress: String): BluetoothDeviceHelper? {
            // Returns null when no helper exists or when the stored helper's address differs from
            // forAddress.
            return instance?.takeIf { it.bleDevice.module.addr == forAddress }
        }

    }

    /*
     * PUBLIC METHODS
     */

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun setReconnectAutomatically(reconnect: Boolean) {
        // Turning reconnection off cancels both the pending retry and the pending timeout.
        reconnectAutomatically = reconnect
        if (!reconnect) {
            deviceReconnectDisposable?.dispose()
            unableToReconnectDeviceDisposable?.dispose()
            unableToReconnectDeviceDisposable = null
        }
    }

    fun connectToDevice(connectCallback: ((connected: Boolean) -> Unit)? = null) {

        // The callback is stored before the early returns, so notifyConnectionListeners can still
        // deliver it. It fires with false only if the state is already NOT_CONNECTED; from a
        // CONNECTING state it stays pending.
        this.connectCallback = connectCallback

        if(!canReconnect) {
            Log.d("BluetoothTest", "Connect to device  -  We won't be able to connect because bluetooth is turned off.")
            notifyConnectionListeners()
            return
        }

        when {
            // Only a fully disconnected device triggers a new connect call; the other two branches
            // just attach the delegate.
            bleDevice.status == BLEObject.STATUS_DISCONNECTED -> {
                if(bleDevice.manager == null) {
                    connectionState = ConnectionStateInternal.NOT_CONNECTED
                    connectedDevice = null
                    Log.d("BluetoothTest", "Connect to device  -  We won't be able to connect because the manager is null.")
                    notifyConnectionListeners()
                    return
                }

                connectionState = ConnectionStateInternal.CONNECTING
                bleDevice.delegate = this
                bleDevice.connect(this)
                Log.d("BluetoothTest", "Connect to device  -  Start connection...")
            }

            // A device that is already working skips WAITING_FOR_STATE and becomes CONNECTED
            // immediately. The reconnection timeout is cancelled for the same reason.
            bleDevice.status == BLEDevice.STATUS_WORKING -> {
                bleDevice.delegate = this
                connectionState = ConnectionStateInternal.CONNECTED
                connectedDevice = bleDevice
                unableToReconnectDeviceDisposable?.dispose()
                unableToReconnectDeviceDisposable = null
                Log.d("BluetoothTest", "Connect to device  -  Device is already working, complete")
            }

            else -> {
                // Any other status, such as connecting, only attaches the delegate and waits for
                // didConnected.
                bleDevice.delegate = this
                connectionState = ConnectionStateInternal.CONNECTING
                Log.d("BluetoothTest", "Connect to device  -  Device was already connecting, wait...")
            }

        }

        // From either CONNECTING branch the connect callback stays pending until a later callback
        // settles the state.
        notifyConnectionListeners()

    }

    fun disconnectFromDevice(sendBroadcast: Boolean = false) {

        Log.d("BluetoothTest", "Disconnect from device")

        // With sendBroadcast set, both pending callbacks are dropped, so the notify below does not
        // report false to the caller.
        if(sendBroadcast) {
            connectCallback = null
            stopDeviceCallback = null
        }

        connectionState = ConnectionStateInternal.NOT_CONNECTED
        connectedDevice = null

        // The delegate is cleared before disconnect. startReconnectTimer is reached only from
        // didDisconnected, so a manual disconnect starts no timer through this helper.
        bleDevice.delegate = null
        bleDevice.disconnect()

        notifyConnectionListeners()

    }

    fun getConnectionState(): ConnectionState {
        return when(connectionState) {
            ConnectionStateInternal.NOT_CONNECTED -> ConnectionState.NOT_CONNECTED
            ConnectionStateInternal.CONNECTING, ConnectionStateInternal.WAITING_FOR_STATE -> ConnectionState.CONNECTING
            ConnectionStateInternal.CONNECTED -> ConnectionState.CONNECTED
        }
    }

    // Normal (0) or ready (2)
    fun isDeviceReadyForUse(state: Int? = connectedDevice?.state): Boolean = state == BLEDevice.STATE_NORMAL || state == BLEDevice.STATE_READY

    fun getDeviceId(): String {
        return bleDevice.id.toString()
    }

    /*
     * DEVICE METHODS
     */

    fun startDevice() {
        if(connectedDevice != null) {
            Log.d("BluetoothTest", "Command: start device")
        }
        connectedDevice?.start()
    }

    fun pauseDevice() {
        if(connectedDevice != null) {
            Log.d("BluetoothTest", "Command: pause device")
        }
        connectedDevice?.pause()
    }

    fun stopDevice(stopDeviceCallback: (() -> Unit)? = null) {

        // Logs the stop command together with the current state before sending it.
        connectedDevice?.run { Log.d("BluetoothTest", "Command: stop device with state $state") }

        this.stopDeviceCallback = stopDeviceCallback

        connectedDevice?.stop()

        // If the device is already normal or ready right after stop, the callback runs
        // immediately. Otherwise didChangeState runs it later. With no connected device, the
        // callback stays stored.
        if(isDeviceReadyForUse()) {
            stopDeviceCallback?.invoke()
            this.stopDeviceCallback = null
        }

    }

    fun setDeviceSpeed(speedKmH: Float) {

        if(connectedDevice != null) {
            Log.d("BluetoothTest", "Command: set device speed to $speedKmH km/h")
        }

        // The device limits are read in the device's own units, which is why the speed is
        // converted before clamping.
        val imperial = bleDevice.param.isImperial
        val maxSpeed = bleDevice.param.maxSpeed
        val minSpeed = bleDevice.param.minSpeed
        val speedToSet = if(imperial) speedKmH.toImperial() else speedKmH

        // Clamps the speed into [minSpeed, maxSpeed]. For example, with min 1 and max 12, a speed
        // of 15 becomes max(1, 12) = 12, and a speed of 0 becomes max(1, 0) = 1.
        val speed = max(minSpeed, speedToSet.coerceAtMost(maxSpeed))

        // Only a running (4) device accepts the speed right away
        if(connectedDevice?.state == BLEDevice.STATE_RUNNING) {
            pendingSpeed = null
            connectedDevice?.setSpeed(speed)
        } else {
            Log.d("BluetoothTest", " ... will do it later.")
            // The speed is kept even when there is no connected device, and is applied at the next
            // running state.
            pendingSpeed = speed
        }

    }

    fun setDeviceIncline(incline: Int) {
        if(connectedDevice != null) {
            Log.d("BluetoothTest", "Command: set device incline to $incline")
        }
        connectedDevice?.setIncline(incline)
    }

    /*
     * BLUETOOTH DEVICE CALLBACKS
     */

    override fun didConnected(bleDevice: BLEDevice, status: Int) {

        // Every status except working maps to CONNECTING, including disconnected, so the connect
        // callback does not fire from here until the device is working.
        when(status) {
            BLEObject.STATUS_DISCONNECTED -> {
                Log.d("BluetoothTest", "Device connected with status: disconnected")
                connectionState = ConnectionStateInternal.CONNECTING
            }
            BLEObject.STATUS_CONNECTING -> {
                Log.d("BluetoothTest", "Device connected with status: connecting")
                connectionState = ConnectionStateInternal.CONNECTING
            }
            BLEObject.STATUS_CONNECTED -> {
                Log.d("BluetoothTest", "Device connected with status: connected")
                connectionState = ConnectionStateInternal.CONNECTING
            }
            BLEObject.STATUS_RECONNECTING -> {
                Log.d("BluetoothTest", "Device connected with status: reconnecting")
                connectionState = ConnectionStateInternal.CONNECTING
            }
            BLEDevice.STATUS_WORKING -> {
                Log.d("BluetoothTest", "Device connected with status: working and state ${bleDevice.state}")
                // CONNECTED is deferred until the first didChangeState reports the device's state.
                connectionState = ConnectionStateInternal.WAITING_FOR_STATE
                connectedDevice = bleDevice
            }
        }

        notifyConnectionListeners()

    }

    override fun didDisconnected(bleDevice: BLEDevice, reason: Int) {

        Log.d("BluetoothTest", "Device disconnected: ${bleDevice.module.name} - $reason")
        // The notify call below hands false to any pending connect callback before the retry timer
        // starts.
        connectionState = ConnectionStateInternal.NOT_CONNECTED
        connectedDevice = null
        bleDevice.delegate = null

        notifyConnectionListeners()
        startReconnectTimer()

    }

    private fun startReconnectTimer() {

        // Without auto-reconnect, a disconnect just leaves the helper in NOT_CONNECTED.
        if(!reconnectAutomatically) {
            return
        }

        // Any earlier retry is cancelled so that only one retry is ever pending.
        deviceReconnectDisposable?.dispose()

        // The flag is checked again when the timer fires, because reconnection may have been
        // switched off during the one-second wait. Errors are swallowed.
        deviceReconnectDisposable = Completable.timer(1, TimeUnit.SECONDS).onErrorComplete()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if(reconnectAutomatically)
                    connectToDevice()
            }, {})

        if(unableToReconnectDeviceDisposable == null) {
            // The timeout only notifies listeners. Retries keep going through later disconnects
            // until reconnection is switched off or a connection completes.
            unableToReconnectDeviceDisposable = Completable.timer(15, TimeUnit.SECONDS).onErrorComplete()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    listeners.forEach { it.onReconnectionTimeout() }

                }, {})
        }

    }

    override fun didChangeState(bleDevice: BLEDevice, newState: Int, oldState: Int) {

        // The state names below are used only for the log message.
        val oldStateName = when(oldState) {
            BLEDevice.STATE_NORMAL -> "normal"
            BLEDevice.STATE_ERROR -> "error"
            BLEDevice.STATE_FINISH -> "finish"
            BLEDevice.STATE_NONE -> "none"
            BLEDevice.STATE_PAUSED -> "paused"
            BLEDevice.STATE_READY -> "ready"
            BLEDevice.STATE_RUNNING -> "running"
            BLEDevice.STATE_STARTING -> "starting"
            BLEDevice.STATE_STOPPING -> "stopping"
            else -> "unknown"
        }

        val newStateName = when(newState) {
            BLEDevice.STATE_NORMAL -> "normal"
            BLEDevice.STATE_ERROR -> "error"
            BLEDevice.STATE_FINISH -> "finish"
            BLEDevice.STATE_NONE -> "none"
            BLEDevice.STATE_PAUSED -> "paused"
            BLEDevice.STATE_READY -> "ready"
            BLEDevice.STATE_RUNNING -> "running"
            BLEDevice.STATE_STARTING -> "starting"
            BLEDevice.STATE_STOPPING -> "stopping"
            else -> "unknown"
        }

        Log.d("BluetoothTest", "Device state changed $oldStateName -> $newStateName")

        // The first state change after working completes the connection and cancels the
        // reconnection timeout.
        if(connectionState == ConnectionStateInternal.WAITING_FOR_STATE) {
            connectionState = ConnectionStateInternal.CONNECTED
            notifyConnectionListeners()
            unableToReconnectDeviceDisposable?.dispose()
            unableToReconnectDeviceDisposable = null
        }

        // Applies the speed held back by setDeviceSpeed once the device starts running.
        if(newState == BLEDevice.STATE_RUNNING && pendingSpeed != null) {
            Log.d("BluetoothTest", "Setting that speed now.")
            connectedDevice?.setSpeed(pendingSpeed ?: 0.0F)
            pendingSpeed = null
        }

        listeners.forEach {
            it.onDeviceStateChanged(
                isStopped = newState == BLEDevice.STATE_STOPPING || newState == BLEDevice.STATE_NORMAL
            )
        }

        // Completes a pending stopDevice once the new state is normal or ready.
        if(isDeviceReadyForUse(newState)) {
            stopDeviceCallback?.invoke()
            stopDeviceCallback = null
        }

    }

    override fun didCountdown(bleDevice: BLEDevice, countdown: Int) {

        Log.d("BluetoothTest", "Device countdown: ${bleDevice.module.name} - $countdown")

    }

    override fun didUpdateValue(bleDevice: BLEDevice) {

        Log.d("BluetoothTest", "    Device updated values - Time: ${bleDevice.value.runtime} - Distance: ${bleDevice.value.distance} - Speed: ${bleDevice.value.speed}")

        val value = bleDevice.value
        val imperial = bleDevice.param.isImperial
        // Converts values to metric so that listeners always receive metric units.
        val speed = if(imperial) value.speed.toMetric() else value.speed
        val distance = if(imperial) value.distance.toMetric() else value.distance

        val stats = BluetoothDeviceStats(speed, distance, value.runtime, value.incline)
        listeners.forEach { it.onStatsUpdated(stats) }

    }

    override fun shouldDiscoverDevice(bluetoothManager: BLEManager<*>, bluetoothObject: BLEObject): Boolean {
        return true
    }

    override fun didDiscoverDevice(bluetoothManager: BLEManager<*>?, bluetoothObject: BLEObject?) {

        Log.d("BluetoothTest", "A device was detected")

        // Discoveries are ignored while auto-reconnect is off and for objects that are not a
        // BLEDevice.
        if(!reconnectAutomatically || bluetoothObject !is BLEDevice)
            return

        // Matches the device by module address, takes the new object, stops scanning, and then
        // reconnects.
        if(bluetoothObject.module?.addr == bleDevice.module.addr) {
            Log.d("BluetoothTest", "And it's the same one.")
            bleDevice = bluetoothObject
            bluetoothManager?.stopScan()
            connectToDevice()
        }

    }

    override fun shouldRemoveDevice(bluetoothManager: BLEManager<*>?, bluetoothObject: BLEObject?): Boolean {
        return true
    }

    override fun didRemoveDevice(bluetoothManager: BLEManager<*>?, bluetoothObject: BLEObject?, reason: Int) {

        // No need to do anything here

    }

    override fun didManagerStatus(bluetoothManager: BLEManager<*>, status: Int) {

        // Status 2: bluetooth turned off
        if(status == BLEManager.STATUS_POWEROFF) {
            Log.d("BluetoothTest", "Bluetooth was turned off")
            // Power events are acted on only while auto-reconnect is on; otherwise canReconnect is
            // left unchanged.
            if(reconnectAutomatically) {
                canReconnect = false
                disconnectFromDevice()
                bluetoothManager.stopScan()
            }
        }

        // Status 3: bluetooth turned on
        if(status == BLEManager.STATUS_POWERON) {
            Log.d("BluetoothTest", "Bluetooth was turned on")
            // After power returns, scanning restarts, and reconnection then happens through
            // didDiscoverDevice.
            if(reconnectAutomatically) {
                canReconnect = true
                bluetoothManager.startScan()
            }
        }

    }

    override fun didDeviceRssi(bluetoothManager: BLEManager<*>, bluetoothObject: BLEObject, rssi: Int) {

        // No need to do anything here

    }

    override fun didNearestDevice(bluetoothManager: BLEManager<*>?, bluetoothObject: BLEObject?, rssi: Int) {
        // No need to do anything here
    }

    override fun didUnknownModule(bluetoothManager: BLEManager<*>?, module: BLEModule?): BLEObject? {
        // Unknown modules are not turned into objects.
        return null
    }

    override fun didRecvData(characteristic: BluetoothGattCharacteristic?, data: ByteArray?) {
        // No need to do anything here
    }

    override fun didFailData(characteristic: BluetoothGattCharacteristic?, data: ByteArray?) {
        // No need to do anything here
    }

    /*
     * GENERAL METHODS
     */

    private fun notifyConnectionListeners() {

        // The connect callback fires only at NOT_CONNECTED or CONNECTED, and only once. Listeners,
        // however, receive the public state on every call, even when it has not changed.
        if(connectionState == ConnectionStateInternal.NOT_CONNECTED || connectionState == ConnectionStateInternal.CONNECTED) {
            connectCallback?.invoke(connectionState == ConnectionStateInternal.CONNECTED)
            connectCallback = null
        }

        listeners.forEach {
            it.onConnectionChanged(getConnectionState())
        }

    }

}
