/*
 * Connects to one Bluetooth LE device by MAC address and passes its characteristic notifications
 * to a ConnectListener. connectToDevice opens the connection at once if the scanner has already
 * seen the device; otherwise it scans and waits up to SCAN_DURATION seconds for onNewDeviceFound.
 * After that, gattCallback runs a chain of steps: connected, service discovery, notification
 * enable through a descriptor write, a characteristic write, then notifications posted to the main
 * thread. The shouldConnect, isEstablishingConnection and isManualDisconnect flags are shared by
 * the public calls and the callbacks and stop a second connect attempt. bleConnectionState changes
 * only through updateConnectionState, which also notifies the listener.
 */
package be.meltemex.start2run.utils.bluetooth

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.core.content.ContextCompat

import be.meltemex.start2run.ui.heartrate.model.BleDevice
import be.meltemex.start2run.utils.bluetooth.BluetoothConnector.ConnectionState.*

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Implements the scanner's result listener so that a scan started by connectToDevice can hand
 * found devices back to onNewDeviceFound.
 */
class BluetoothConnector(
    private val context: Context,
    private val listener: ConnectListener
) : BluetoothScanner.ScanResultListener {

    enum class ConnectionState { CONNECTED, CONNECTING, DISCONNECTED, ERROR }

    /**
     * When false, a link that reaches STATE_CONNECTED is disconnected at once instead of
     * discovering services.
     */
    private var isListeningToConnects = false
    private var bleConnectionState: ConnectionState = DISCONNECTED
    /**
     * Set by disconnectGatt so that the next STATE_DISCONNECTED also closes the GATT object; that
     * callback clears it again.
     */
    private var isManualDisconnect = false
    /**
     * Blocks a second openConnection while one is pending; each connection-state callback sets it
     * to true only for STATE_CONNECTING.
     */
    private var isEstablishingConnection = false

    /**
     * The service and characteristic UUIDs are stored by connectToDevice and read later by the
     * discovery and descriptor callbacks.
     */
    private var serviceUuid: UUID? = null
    private var characteristicUuid: UUID? = null
    private var gattConnection: BluetoothGatt? = null
    private var selectedDeviceMACAddress: String? = null
    private var scanner: BluetoothScanner? = null

    /**
     * Give-up timer for the scan fallback, disposed on a new connect request, when the device is
     * found, or by onNoLongerWantToConnect.
     */
    private var scanDuringConnectDisposable: Disposable? = null

    /**
     * True from a connect request until a connection is opened or the request is dropped;
     * onNewDeviceFound acts only while it is true.
     */
    private var shouldConnect = false

    interface ConnectListener {
        fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic)
        fun onConnectionStateChanged(state: ConnectionState)
        fun onUnableToConnect()
    }

    @SuppressLint("MissingPermission")
    private val gattCallback = object : BluetoothGattCallback() {
        // Any state change clears the pending request; changes that reach the listener are posted
        // to the main looper.
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            shouldConnect = false
            val newConnectionState = newState == BluetoothProfile.STATE_CONNECTING

            isEstablishingConnection = newConnectionState
            // Keeps the GATT object from the callback so that disconnect, close and writes act on
            // the live link.
            gattConnection = gatt

            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    log("STATE_CONNECTED")
                    if (isListeningToConnects) {
                        if (
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                            ContextCompat.checkSelfPermission(
                                context,
                                Manifest.permission.BLUETOOTH_CONNECT
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            // The result arrives in onServicesDiscovered, which continues the
                            // setup chain.
                            gatt?.discoverServices()
                        }
                    } else {
                        disconnectGatt()
                    }
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    log("STATE_DISCONNECTED")
                    // Only a disconnect requested through disconnectGatt closes the GATT object;
                    // any other drop leaves it open, and openConnection used autoConnect, so it
                    // may reconnect.
                    if (isManualDisconnect) {
                        isManualDisconnect = false
                        closeConnection()
                    }
                    Handler(Looper.getMainLooper()).post {
                        updateConnectionState(DISCONNECTED)
                    }
                }
                BluetoothProfile.STATE_DISCONNECTING -> {
                }
                BluetoothProfile.STATE_CONNECTING -> {
                }
                BluetoothAdapter.ERROR -> {
                    log("STATE_ERROR")
                    Handler(Looper.getMainLooper()).post {
                        updateConnectionState(ERROR)
                    }
                }
            }
        }

        @SuppressLint("MissingPermission")
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            // The result is null when no service UUID is stored or the device lacks the service.
            val service = serviceUuid?.let { gatt?.getService(it) }

            // CONNECTED is reported once discovery returns, whether or not the service and
            // characteristic were found; the status is not read.
            Handler(Looper.getMainLooper()).post {
                updateConnectionState(CONNECTED)
            }

            characteristicUuid?.let {
                service?.getCharacteristic(it)?.let { characteristic ->
                    enableCharacteristicNotifications(characteristic)
                }
            }
        }

        // Runs after the notification descriptor write and does the next step, writing the
        // characteristic; the status is not read.
        override fun onDescriptorWrite(
            gatt: BluetoothGatt?,
            descriptor: BluetoothGattDescriptor?,
            status: Int
        ) {
            val service = serviceUuid?.let { gatt?.getService(it) }
            characteristicUuid?.let {
                service?.getCharacteristic(it)?.let { characteristic ->
                    writeCharacteristic(characteristic)
                }
            }
        }

        @Suppress("DEPRECATION")
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?
        ) {
            super.onCharacteristicChanged(gatt, characteristic)
            // The raw bytes are only logged here; the listener gets the characteristic itself on
            // the main thread.
            log("Characteristic changed: [${characteristic?.value?.joinToString(", ")}]")
            Handler(Looper.getMainLooper()).post {
                characteristic?.let { listener.onCharacteristicChanged(it) }
            }
        }
    }

    /**
     * Example: if the MAC is in scanner.discoveredDevices, the connection opens at once (option
     * 2); otherwise scanning starts and the request is given up after 30 seconds (option 3).
     */
    @SuppressLint("CheckResult", "MissingPermission")
    fun connectToDevice(
        selectedBLEDeviceMACAddress: String,
        hasRequiredPermissionsAndSettings: Boolean,
        scanner: BluetoothScanner,
        serviceUuid: UUID,
        characteristicUuid: UUID
    ) {
        // Cancels the timer from an earlier request so that it can't give up on this one.
        scanDuringConnectDisposable?.dispose()

        val devices = scanner.discoveredDevices

        // Without the required permissions and settings, only a device already in the discovered
        // list is tried; otherwise the listener is told it can't connect.
        if (!hasRequiredPermissionsAndSettings) {
            if (devices.none { it.address == selectedBLEDeviceMACAddress }) {
                listener.onUnableToConnect()
                return
            }
        }

        // Reconnecting to the current device is a no-op and sends no state update.
        if (
            bleConnectionState == CONNECTED &&
            gattConnection?.device?.address == selectedBLEDeviceMACAddress
        ) {
            log("CONNECT OPTION 1: Already connected to the device")
            return
        }

        shouldConnect = true
        selectedDeviceMACAddress = selectedBLEDeviceMACAddress
        this.serviceUuid = serviceUuid
        this.characteristicUuid = characteristicUuid

        // When switching devices, the old link is disconnected first; that finishes later through
        // the STATE_DISCONNECTED callback.
        if (bleConnectionState == CONNECTED) {
            disconnectFromDevice()
        }

        updateConnectionState(CONNECTING)

        devices.firstOrNull { it.address == selectedBLEDeviceMACAddress }?.let {

            log("CONNECT OPTION 2: Device found in list, will attempt to establish connection")

            // If an attempt is already pending this returns, leaving shouldConnect true and the
            // state CONNECTING.
            if (isEstablishingConnection) return
            isEstablishingConnection = true
            shouldConnect = false
            openConnection(it)
        } ?: run {
            log("CONNECT OPTION 3: Device not found in list, wil start scanning and connect once found")

            // Stored so that onNoLongerWantToConnect can stop this scan.
            this.scanner = scanner
            scanner.startScanning(this)

            // Give up when the device has not shown up within the scan window
            scanDuringConnectDisposable = Completable.timer(
                SCAN_DURATION, TimeUnit.SECONDS
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Runs only if onNewDeviceFound or a later call has not disposed the timer
                    // first.
                    log("Couldn't find device to connect to")
                    updateConnectionState(DISCONNECTED)
                    listener.onUnableToConnect()
                    scanner.stopScanning(this)
                    shouldConnect = false
                }, {})
        }
    }

    /**
     * Drops only a pending scan-based request; an open link or an attempt already started is left
     * alone.
     */
    fun onNoLongerWantToConnect() {
        scanner?.stopScanning(this)
        shouldConnect = false
        scanDuringConnectDisposable?.dispose()
    }

    fun setIsListeningToConnects(isListening: Boolean) {
        isListeningToConnects = isListening
        if (!isListening) {
            disconnectFromDevice()
        }
    }

    fun disconnectFromDevice() {
        // Does nothing while connecting; setup-time disconnects go through disconnectGatt directly
        // from the callback.
        if (bleConnectionState != CONNECTED) return

        disconnectGatt()
    }

    // Also used while the link is still being set up, before the state is CONNECTED
    private fun disconnectGatt() {
        isManualDisconnect = true

        if (
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            gattConnection?.disconnect()
        }
    }

    /**
     * Returns a device only in the CONNECTED state, using BluetoothUtils for the name.
     */
    fun getConnectedDevice(): BleDevice? {
        if (bleConnectionState == CONNECTED) {
            val gattDevice = gattConnection?.device
            gattDevice?.let {
                return BleDevice(it.address, BluetoothUtils.getDeviceName(context, it))
            }
        }

        return null
    }

    /**
     * Closes and drops the GATT object directly and reports DISCONNECTED at once, without waiting
     * for a callback.
     */
    fun onBluetoothOff() {
        shouldConnect = false
        isEstablishingConnection = false
        closeConnection()
        gattConnection = null
        updateConnectionState(DISCONNECTED)
    }

    fun getConnectionState(): ConnectionState {
        return bleConnectionState
    }

    /**
     * Notifies on the caller's thread; the callback paths post to the main looper before calling
     * this.
     */
    private fun updateConnectionState(state: ConnectionState) {
        bleConnectionState = state
        listener.onConnectionStateChanged(state)
    }

    @SuppressLint("MissingPermission")
    private fun openConnection(device: BluetoothDevice) {
        if (
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            // The second argument, autoConnect, is true; all progress comes back through
            // gattCallback.
            device.connectGatt(context, true, gattCallback)
        }
    }

    @SuppressLint("MissingPermission")
    private fun closeConnection() {
        if (
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            gattConnection?.close()
        }
    }

    @SuppressLint("MissingPermission")
    private fun enableCharacteristicNotifications(characteristic: BluetoothGattCharacteristic) {
        if (
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            gattConnection?.setCharacteristicNotification(characteristic, true)
            // Looks up the descriptor through which notifications are switched on; this code
            // writes ENABLE_NOTIFICATION_VALUE to it.
            val descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID)
            descriptor?.let {
                it.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            }
            // A successful write leads to onDescriptorWrite, which then calls writeCharacteristic.
            gattConnection?.writeDescriptor(descriptor)
        }
    }

    @SuppressLint("MissingPermission")
    private fun writeCharacteristic(characteristic: BluetoothGattCharacteristic) {
        if (
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            // A fixed two-byte value, written only after the notification setup.
            characteristic.value = byteArrayOf(1, 1)
            gattConnection?.writeCharacteristic(characteristic)
        }
    }

    companion object {
        /**
         * Built from the 16-bit value by BluetoothUtils.
         */
        private val CLIENT_CHARACTERISTIC_CONFIG_UUID =
            BluetoothUtils.convertByteIntToUUID(0x2902)

        private const val TAG = "BluetoothConnector"
        /**
         * In seconds, as passed to Completable.timer.
         */
        private const val SCAN_DURATION = 30L
    }

    private fun log(message: String) {
        Log.i(TAG, message)
    }

    override fun onNewDeviceFound(newDevice: BluetoothDevice) {
        // The address is set only while CONNECTED, so a device we are already linked to is not
        // opened a second time.
        val deviceMACAddressLastConnectedTo = if (bleConnectionState == CONNECTED) {
            gattConnection?.device?.address
        } else null

        // Example: for a pending request for device A with no attempt in flight, a scan hit for A
        // opens the connection; later hits for A are ignored because shouldConnect is now false.
        if (
            shouldConnect &&
            !isEstablishingConnection &&
            newDevice.address == selectedDeviceMACAddress &&
            deviceMACAddressLastConnectedTo != newDevice.address
        ) {
            isEstablishingConnection = true
            shouldConnect = false
            openConnection(newDevice)
            // Stops the give-up timer; the scan itself is not stopped here.
            scanDuringConnectDisposable?.dispose()
        }
    }

    /**
     * Device list updates aren't needed to connect, so they are ignored.
     */
    override fun onDetectedDevicesUpdated(allDevices: List<BleDevice>) {}
}
