/*
 * Finds and connects to Bluetooth LE heart rate monitors through one shared instance, which init
 * creates and getInstance returns. The instance owns a requirements checker, a Bluetooth state
 * watcher, a scanner and a connector. It receives their callbacks itself and passes them on to two
 * listener lists: one for scanning events and one for connection events. The Bluetooth state
 * watcher runs only while at least one listener of either kind is registered.
 */
package be.meltemex.start2run.utils.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.util.Log

import be.meltemex.start2run.ui.heartrate.model.BleDevice

import java.util.UUID

class HeartRateDeviceConnectionHelper(
    context: Context
) : BluetoothStateHelper.StateListener, BluetoothScanner.ScanListener, BluetoothScanner.ScanResultListener, BluetoothConnector.ConnectListener {

    companion object {

        private const val TAG = "BLEConnectionHelper"

        /**
         * Set only by init. Until then getInstance throws IllegalStateException, and a second init
         * call replaces the earlier instance.
         */
        private var instance: HeartRateDeviceConnectionHelper? = null

        internal val HEART_RATE_SERVICE_UUID = BluetoothUtils.convertByteIntToUUID(0x180D)

        private val HEART_RATE_MEASUREMENT_CHARACTERISTIC_UUID = BluetoothUtils.convertByteIntToUUID(0x2A37)

        /**
         * Devices whose name is in this list are treated as having the heart rate service,
         * even when they don't advertise the heart rate service UUID.
         */
        internal val NON_ADVERTISING_HEART_RATE_DEVICE_NAMES = listOf<String>()

        fun init(applicationContext: Context) { instance = HeartRateDeviceConnectionHelper(applicationContext) }

        fun getInstance(): HeartRateDeviceConnectionHelper {
            return instance ?: throw IllegalStateException("Init must be called from the application class before calling getInstance.")
        }
    }

    interface ScanListener {
        fun onDetectedDevicesUpdated(devices: List<BleDevice>)
        fun onScanRequirementsNotMet(error: BluetoothRequirementsHelper.ScanRequirementsError)
        fun onScanningStateChanged(state: BluetoothScanner.ScanningState)
    }

    interface ConnectionListener {
        fun onConnectionStateChanged(state: BluetoothConnector.ConnectionState)
        fun onHeartRateReceived(heartRate: Int)
        fun onUnableToConnect()
    }

    private val scanListeners = mutableListOf<ScanListener>()
    private val connectionListeners = mutableListOf<ConnectionListener>()

    private val bluetoothRequirementsHelper = BluetoothRequirementsHelper(context)
    private val bluetoothStateHelper = BluetoothStateHelper(context, this)
    /**
     * A scan result is accepted when its scan record lists the heart rate service UUID. Otherwise
     * it is accepted when the device name is in the list above, so a result with no scan record or
     * no service UUIDs depends only on that name check.
     */
    private val scanner = BluetoothScanner(context) { result ->
        result.scanRecord?.serviceUuids?.any { it.uuid == HEART_RATE_SERVICE_UUID } ?: false ||
        BluetoothUtils.getDeviceName(context, result.device) in NON_ADVERTISING_HEART_RATE_DEVICE_NAMES
    }
    private val connector = BluetoothConnector(context, this)

    init {
        scanner.addListener(this)
    }

    override fun onBluetoothOff() {
        scanner.onBluetoothOff()
        connector.onBluetoothOff()
        scanListeners.forEach { it.onScanRequirementsNotMet(BluetoothRequirementsHelper.ScanRequirementsError.BLUETOOTH_OFF) }
    }

    override fun onScanningStateChanged(state: BluetoothScanner.ScanningState) {
        scanListeners.forEach { it.onScanningStateChanged(state) }
    }

    override fun onDetectedDevicesUpdated(allDevices: List<BleDevice>) {
        scanListeners.forEach { it.onDetectedDevicesUpdated(allDevices) }
    }

    override fun onConnectionStateChanged(state: BluetoothConnector.ConnectionState) {
        connectionListeners.forEach { it.onConnectionStateChanged(state) }
    }

    /**
     * Left empty because listeners learn about new devices only through the full list in
     * onDetectedDevicesUpdated.
     */
    override fun onNewDeviceFound(newDevice: BluetoothDevice) {}

    override fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic) {
        // Reads one unsigned byte at offset 1, just after the measurement's flags byte.
        // getIntValue returns null when the value is too short, and then no listener is called.
        characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1)?.let { heartRate ->
            Log.i(TAG, "Changed heart rate: $heartRate")
            connectionListeners.forEach { it.onHeartRateReceived(heartRate) }
        }
    }

    override fun onUnableToConnect() {
        connectionListeners.forEach { it.onUnableToConnect() }
    }

    fun addScanListener(listener: ScanListener) {
        // Both lists are checked before adding, so the state watcher starts only for the first
        // listener of either kind. The remove methods stop it only when both lists end up empty.
        if (connectionListeners.isEmpty() && scanListeners.isEmpty()) bluetoothStateHelper.listenToBluetoothChanges()
        scanListeners.add(listener)
    }

    fun removeScanListener(listener: ScanListener) {
        scanListeners.remove(listener)
        if (scanListeners.isEmpty() && connectionListeners.isEmpty()) bluetoothStateHelper.stopListeningToBluetoothChanges()
        // Losing the last scan listener also stops the scan and tells the connector it no longer
        // wants to connect, even if connection listeners remain.
        if (scanListeners.isEmpty()) stopScanning()
    }

    fun addConnectionListener(listener: ConnectionListener) {
        if (connectionListeners.isEmpty() && scanListeners.isEmpty()) bluetoothStateHelper.listenToBluetoothChanges()
        connectionListeners.add(listener)
        // The connector's listening flag follows whether any connection listener is registered.
        // The list allows duplicates, so a listener added twice gets every callback twice and
        // needs two removals.
        connector.setIsListeningToConnects(connectionListeners.isNotEmpty())
    }

    fun removeConnectionListener(listener: ConnectionListener) {
        connectionListeners.remove(listener)
        if (scanListeners.isEmpty() && connectionListeners.isEmpty()) bluetoothStateHelper.stopListeningToBluetoothChanges()
        connector.setIsListeningToConnects(connectionListeners.isNotEmpty())
    }

    fun getIsConnecting() = connector.getConnectionState() == BluetoothConnector.ConnectionState.CONNECTING

    fun getIsConnected() = connector.getConnectionState() == BluetoothConnector.ConnectionState.CONNECTED

    fun getIsScanning() = scanner.getIsScanning()

    fun startScanForBLEDevices() {
        if (!hasRequiredPermissionsAndSettings()) return
        Log.i(TAG, "StartScanning called")
        scanner.startScanning(this)
    }

    fun stopScanningForBLEDevices() {
        stopScanning()
    }

    fun connectToBLEDevice(selectedBLEDeviceMACAddress: String) {
        Log.i(TAG, "connectToBLEDevice called with MAC: $selectedBLEDeviceMACAddress")
        // The check result is handed to the connector instead of aborting here. On failure, the
        // error goes to scan listeners, not connection listeners.
        val hasRequiredPermissionsAndSettings = hasRequiredPermissionsAndSettings()
        connector.connectToDevice(
            selectedBLEDeviceMACAddress,
            hasRequiredPermissionsAndSettings,
            scanner,
            HEART_RATE_SERVICE_UUID,
            HEART_RATE_MEASUREMENT_CHARACTERISTIC_UUID
        )
    }

    fun disconnectFromBLEDevice() {
        connector.disconnectFromDevice()
    }

    fun getConnectedDevice() = connector.getConnectedDevice()

    private fun stopScanning() {
        scanner.stopScanning(this)
        connector.onNoLongerWantToConnect()
    }

    /**
     * Turns the sealed result into a Boolean. As a side effect, any unmet requirement is sent to
     * every scan listener before false is returned.
     */
    private fun hasRequiredPermissionsAndSettings(): Boolean = when(val scanRequirementsResult = bluetoothRequirementsHelper.checkScanRequirements()) {
        is BluetoothRequirementsHelper.ScanRequirementsResult.RequirementsMet -> true
        is BluetoothRequirementsHelper.ScanRequirementsResult.RequirementsNotMet -> {
            scanListeners.forEach { it.onScanRequirementsNotMet(scanRequirementsResult.error) }
            false
        }
    }
}
