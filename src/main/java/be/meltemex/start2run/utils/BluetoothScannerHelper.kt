/*
 * Wraps a BLEManager to scan for Bluetooth LE devices and sends the scanned list to registered
 * listeners as simple BluetoothDevice records. A scan request from startScan is remembered in
 * shouldScan. The scan only begins once the manager has reported power on, either at once if that
 * status is already known or later from didManagerStatus. Each discovery, removal, start, stop or
 * power-off rebuilds the list through updateDetectedDevices and sends it to every listener.
 */
package be.meltemex.start2run.utils

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.util.Log
import com.landavio.bluetooth.BLEDevice
import com.landavio.bluetooth.BLEManager
import com.landavio.bluetooth.BLEModule
import com.landavio.bluetooth.BLEObject

class BluetoothScannerHelper(private val context: Context): BLEManager.Delegate<BLEObject> {

    /**
     * Plain copy of a scanned device's id, name and address, so listeners do not hold library
     * objects; getDevice maps it back by address.
     */
    data class BluetoothDevice(
        val id: Int,
        val name: String,
        val address: String
    )

    interface Listener {
        fun onDetectedDevicesUpdated(devices: List<BluetoothDevice>)
    }

    private val listeners = mutableListOf<Listener>()

    fun addListener(listener: Listener) { listeners.add(listener) }
    fun removeListener(listener: Listener) { listeners.remove(listener) }

    // Created lazily on the first scan request
    private var bleManager: BLEManager<BLEDevice>? = null

    /**
     * shouldScan records what the caller asked for and isScanning whether a scan was started;
     * currentStatus is the last status the manager reported and stays 0 until the first report.
     */
    private var shouldScan: Boolean = false
    private var currentStatus: Int = 0
    private var isScanning: Boolean = false

    init {
        bleManager?.setDelegate(this)
    }

    fun startScan() {
        Log.d("BluetoothTest", "Request to start scan")

        // The manager is built only if the device has a Bluetooth adapter; otherwise it stays
        // null, every manager call below does nothing, and the next startScan tries again.
        if (bleManager == null) {
            bleManager = if (BluetoothAdapter.getDefaultAdapter() != null)
                BLEManager.manager(context, BLEDevice::class.java) else null
            bleManager?.setDelegate(this)
        }

        // Remembered so that a later power-on report still starts the scan; here the scan only
        // starts if power on is already known and no scan is running, so repeated calls do not
        // start it twice.
        shouldScan = true

        // Status 3: powered on
        if (currentStatus == BLEManager.STATUS_POWERON && !isScanning) {
            Log.d("BluetoothTest", "Start scan")
            isScanning = true
            bleManager?.startScan()
            updateDetectedDevices()
        }
    }

    fun stopScan() {
        Log.d("BluetoothTest", "Request to stop scan")

        shouldScan = false
        isScanning = false
        bleManager?.stopScan()
        // Listeners receive an empty list, since isScanning is now false.
        updateDetectedDevices()
    }

    fun getDevice(bluetoothDevice: BluetoothDevice): BLEDevice? {
        // Returns the first manager device whose address equals the record's, or null if there is
        // no manager or no match.
        return bleManager?.devices?.find { it.module.addr == bluetoothDevice.address }
    }

    // BLE manager delegate
    override fun shouldDiscoverDevice(bluetoothManager: BLEManager<*>, bluetoothObject: BLEObject): Boolean {
        return true
    }

    override fun didDiscoverDevice(manager: BLEManager<*>?, bluetoothObject: BLEObject?) {
        Log.d("BluetoothTest", "Manager didDiscoverDevice: ${bluetoothObject?.module?.name} - ${bluetoothObject?.module?.addr}")
        updateDetectedDevices()
    }

    override fun shouldRemoveDevice(manager: BLEManager<*>?, bluetoothObject: BLEObject?): Boolean {
        return true
    }

    override fun didRemoveDevice(manager: BLEManager<*>?, bluetoothObject: BLEObject?, reason: Int) {
        Log.d("BluetoothTest", "Manager didRemoveDevice: ${bluetoothObject?.module?.name} - ${bluetoothObject?.module?.addr}")
        updateDetectedDevices()
    }

    override fun didManagerStatus(bluetoothManager: BLEManager<*>, status: Int) {
        when (status) {
            BLEManager.STATUS_UNKNOWN -> Log.d("BluetoothTest", "Manager status: unknown")
            BLEManager.STATUS_RESET -> Log.d("BluetoothTest", "Manager status: reset")
            BLEManager.STATUS_POWEROFF -> Log.d("BluetoothTest", "Manager status: power off")
            BLEManager.STATUS_POWERON -> Log.d("BluetoothTest", "Manager status: power on")
        }

        currentStatus = status

        if (status == BLEManager.STATUS_POWERON && shouldScan) {
            Log.d("BluetoothTest", "Start scan")
            isScanning = true
            bleManager?.startScan()
            updateDetectedDevices()
        }

        // On power off the scan stops and listeners get an empty list, but shouldScan stays set,
        // so the next power-on report restarts the scan.
        if (status == BLEManager.STATUS_POWEROFF) {
            Log.d("BluetoothTest", "Stop scan")
            isScanning = false
            bleManager?.stopScan()
            updateDetectedDevices()
        }
    }

    override fun didDeviceRssi(bluetoothManager: BLEManager<*>, bluetoothObject: BLEObject, rssi: Int) {
    }

    override fun didUnknownModule(manager: BLEManager<*>?, module: BLEModule?): BLEObject? {
        return null
    }

    override fun didNearestDevice(manager: BLEManager<*>?, bluetoothObject: BLEObject?, distance: Int) {
    }

    // Utils
    private fun updateDetectedDevices() {
        // Listeners only see devices while a scan runs; otherwise they get an empty list even if
        // the manager still holds devices.
        val devices = if (isScanning) (bleManager?.devices ?: listOf()) else listOf()

        val detectedDevices = devices.map { BluetoothDevice(
            id = it.id,
            name = it.module.name,
            address = it.module.addr
        )}

        listeners.forEach { it.onDetectedDevicesUpdated(detectedDevices) }
    }
}
