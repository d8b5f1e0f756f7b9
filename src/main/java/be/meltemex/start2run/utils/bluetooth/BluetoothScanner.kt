/*
 * Runs one BLE scan shared by several result listeners. startScanning registers a listener, and it
 * starts the platform scan only when none is running, Bluetooth is on and the scan permission is
 * granted. stopScanning removes the listener and ends the scan once the last one has gone.
 * Platform results go through onResult, which applies deviceFilter, keeps each address once and
 * tells result listeners of the new device and of the whole list. Whether a scan runs is held only
 * by scanningLeScanner being non-null, and ScanListeners hear each change of it. onBluetoothOff
 * drops the scan, the listeners and the devices without calling the platform.
 */
package be.meltemex.start2run.utils.bluetooth

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log

import androidx.core.content.ContextCompat

import be.meltemex.start2run.ui.heartrate.model.BleDevice

/**
 * A BLE scan on the platform's BluetoothLeScanner, shared by whoever asks for it: it runs while at least one
 * [ScanResultListener] wants results, and keeps the devices that pass [deviceFilter] since it started.
 */
class BluetoothScanner(
    private val context: Context,
    private val deviceFilter: (ScanResult) -> Boolean
) {

    enum class ScanningState { SCANNING, NOT_SCANNING }

    interface ScanListener {
        fun onScanningStateChanged(state: ScanningState)
    }

    interface ScanResultListener {
        fun onNewDeviceFound(newDevice: BluetoothDevice)
        fun onDetectedDevicesUpdated(allDevices: List<BleDevice>)
    }

    /**
     * Each list holds a listener at most once. Nothing here removes a ScanListener, while result
     * listeners come and go with startScanning, stopScanning and onBluetoothOff.
     */
    private val scanListeners = mutableListOf<ScanListener>()
    private val scanResultListeners = mutableListOf<ScanResultListener>()

    /**
     * The devices accepted since the current scan started, one per address; discoveredDevices
     * hands out a copy, so callers can't change this list.
     */
    private val devices = mutableListOf<BluetoothDevice>()
    val discoveredDevices: List<BluetoothDevice>
        get() = devices.toList()

    /**
     * The scanner that started the running scan, kept so that stopScan goes to the same instance;
     * null means not scanning.
     */
    private var scanningLeScanner: BluetoothLeScanner? = null

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            onResult(result)
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            results.forEach { onResult(it) }
        }

        // Clearing the scanner marks the scan as ended, so a later startScanning starts a new scan
        // instead of only replaying the current list.
        override fun onScanFailed(errorCode: Int) {
            Log.w(TAG, "Scan failed with error code $errorCode")
            scanningLeScanner = null
            notifyScanningState()
        }
    }

    fun addListener(listener: ScanListener) {
        if (listener !in scanListeners) scanListeners.add(listener)
    }

    fun getIsScanning() = scanningLeScanner != null

    fun startScanning(listener: ScanResultListener) {
        if (listener !in scanResultListeners) scanResultListeners.add(listener)
        // A listener that joins a running scan gets the current list at once; starting again would
        // clear the devices the other listeners have already seen.
        if (getIsScanning()) {
            listener.onDetectedDevicesUpdated(getBleDevices())
            return
        }

        // The safe calls give null when the service isn't a BluetoothManager, there is no adapter,
        // the adapter is off or it has no LE scanner.
        val leScanner = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)
            ?.adapter?.takeIf { it.isEnabled }?.bluetoothLeScanner
        // The listener stays registered on this path, so a later stopScanning still removes it,
        // and no scanning state is sent.
        if (leScanner == null || !hasScanPermission()) {
            Log.i(TAG, "Can't scan: Bluetooth is off or unavailable, or the scan permission is missing")
            return
        }

        // Devices from an earlier scan are dropped, and listeners get the empty list before any
        // new result arrives.
        devices.clear()
        notifyDevicesUpdated()
        startLeScan(leScanner)
    }

    fun stopScanning(listener: ScanResultListener) {
        scanResultListeners.remove(listener)
        // Only the last listener to leave stops the scan: with two screens scanning, the first
        // one's stopScanning keeps the scan running.
        if (scanResultListeners.isEmpty() && getIsScanning()) {
            stopLeScan()
        }
    }

    fun onBluetoothOff() {
        // The system has ended the scan with Bluetooth: nothing is to be stopped any more
        val wasScanning = getIsScanning()
        // wasScanning is read before this reset so the state is sent only when it actually
        // changed; clearing the listeners lets the next startScanning begin a fresh scan.
        scanningLeScanner = null
        scanResultListeners.clear()
        devices.clear()
        if (wasScanning) notifyScanningState()
    }

    @SuppressLint("MissingPermission")
    private fun startLeScan(leScanner: BluetoothLeScanner) {
        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build()
        // No platform filter: some devices are recognised by name rather than by an advertised service
        leScanner.startScan(null, settings, scanCallback)
        // Set before notifyScanningState so that listeners are told SCANNING.
        scanningLeScanner = leScanner
        Log.i(TAG, "Scan started")
        notifyScanningState()
    }

    @SuppressLint("MissingPermission")
    private fun stopLeScan() {
        // Cleared before stopScan, so getIsScanning turns false and onResult ignores any result
        // that arrives late.
        val leScanner = scanningLeScanner ?: return
        scanningLeScanner = null
        // Without the permission the platform call is skipped, and the scan is still reported as
        // stopped.
        if (hasScanPermission()) {
            try {
                leScanner.stopScan(scanCallback)
            } catch (e: IllegalStateException) {
                // Bluetooth went off meanwhile, which ended the scan
                Log.i(TAG, "Scan already ended: ${e.message}")
            }
        }
        Log.i(TAG, "Scan stopped")
        notifyScanningState()
    }

    private fun onResult(result: ScanResult) {
        if (!getIsScanning() || !deviceFilter(result)) return
        val device = result.device
        // A device that keeps advertising is reported only once, matched by its address.
        if (devices.any { it.address == device.address }) return

        devices.add(device)
        // The loop runs over a copy, so a listener that calls stopScanning from its callback
        // doesn't change the list being iterated.
        scanResultListeners.toList().forEach { it.onNewDeviceFound(device) }
        notifyDevicesUpdated()
    }

    private fun notifyDevicesUpdated() {
        val bleDevices = getBleDevices()
        scanResultListeners.toList().forEach { it.onDetectedDevicesUpdated(bleDevices) }
    }

    private fun notifyScanningState() {
        val state = if (getIsScanning()) ScanningState.SCANNING else ScanningState.NOT_SCANNING
        scanListeners.toList().forEach { it.onScanningStateChanged(state) }
    }

    /**
     * Names come from BluetoothUtils.getDeviceName, which falls back to the address.
     */
    private fun getBleDevices() = devices.map { BleDevice(it.address, BluetoothUtils.getDeviceName(context, it)) }

    /**
     * From Android 12 (S) on, scanning needs BLUETOOTH_SCAN; older versions need fine location.
     */
    private fun hasScanPermission(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) ==
                PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
        }

    companion object {
        private const val TAG = "BluetoothScanner"
    }
}
