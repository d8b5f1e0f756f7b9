/*
 * Backs a screen that lists nearby heart rate monitors and lets the user connect to one,
 * disconnect from it, or switch between them. The init block registers the view model as scan and
 * connection listener on the shared HeartRateDeviceConnectionHelper, and onCleared removes both
 * listeners and stops scanning. Helper callbacks refresh the cached scan results or the selection,
 * then call updateHeartRateMonitors, which rebuilds the whole Content from the helper's live
 * state. User actions map to Navigation or Error values emitted through SingleLiveEvent, while
 * screen state goes out through contentLiveData.
 */
package be.meltemex.start2run.ui.heartrate.viewmodel

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.model.HeartRateMonitorDevice
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.ui.heartrate.model.BleDevice
import be.meltemex.start2run.ui.heartrate.model.HeartRateMonitorListItem
import be.meltemex.start2run.utils.PermissionsHelper
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.utils.analytics.AnalyticsHelper
import be.meltemex.start2run.utils.bluetooth.BluetoothConnector
import be.meltemex.start2run.utils.bluetooth.BluetoothRequirementsHelper
import be.meltemex.start2run.utils.bluetooth.BluetoothScanner
import be.meltemex.start2run.utils.bluetooth.HeartRateDeviceConnectionHelper

class HeartRateMonitorsViewModel(
    private val openedFromOtherSetting: Boolean,
    private val permissionsHelper: PermissionsHelper,
    private val heartRateDeviceConnectionHelper: HeartRateDeviceConnectionHelper,
) : BaseViewModel(),
    HeartRateDeviceConnectionHelper.ScanListener,
    HeartRateDeviceConnectionHelper.ConnectionListener {

    private val errorMutableLiveData = SingleLiveEvent<Error>()
    val errorLiveData: LiveData<Error>
        get() = errorMutableLiveData

    /**
     * Seeded once from the constructor flag and never changed afterwards, so the back button shows
     * only when the screen was opened from another setting.
     */
    private val backButtonVisibleMutableLiveData = MutableLiveData(openedFromOtherSetting)
    val backButtonVisibleLiveData: LiveData<Boolean>
        get() = backButtonVisibleMutableLiveData

    private val contentMutableLiveData = MutableLiveData<Content>()
    val contentLiveData: LiveData<Content>
        get() = contentMutableLiveData

    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    val navigationLiveData: LiveData<Navigation>
        get() = navigationMutableLiveData

    /**
     * Holds the latest scan results; onDetectedDevicesUpdated replaces the contents, and the other
     * callbacks re-render from it without waiting for a new scan.
     */
    private val heartRateMonitors = mutableListOf<HeartRateMonitorDevice>()

    init {
        // The listeners are added here and removed in onCleared; the two calls must stay paired so
        // the helper does not keep calling a cleared view model.
        heartRateDeviceConnectionHelper.addConnectionListener(this)
        heartRateDeviceConnectionHelper.addScanListener(this)
    }

    /**
     * Starts from whatever the helper already reports as connected, so tapping that device first
     * disconnects it instead of reconnecting.
     */
    private var selectedHeartRateMonitor: HeartRateMonitorDevice? =
        heartRateDeviceConnectionHelper.getConnectedDevice()?.let {
            HeartRateMonitorDevice(it.address, it.name)
        }

    override fun onCleared() {
        super.onCleared()
        heartRateDeviceConnectionHelper.removeConnectionListener(this)
        heartRateDeviceConnectionHelper.removeScanListener(this)
        // Scanning is stopped together with unregistering, so the helper is not left scanning
        // after this screen goes away.
        heartRateDeviceConnectionHelper.stopScanningForBLEDevices()
    }

    fun onCloseClicked() {
        AnalyticsHelper.onHeartRateMonitorsClose()

        navigationMutableLiveData.value = Navigation.CloseFlow
    }

    fun onBackClicked() {
        AnalyticsHelper.onHeartRateMonitorsBack()

        navigationMutableLiveData.value = Navigation.CloseScreen
    }

    fun onLocationPermissionCancelClicked() {
        navigationMutableLiveData.value = Navigation.CloseScreen
    }

    fun onGpsOffCancelClicked() {
        navigationMutableLiveData.value = Navigation.CloseScreen
    }

    fun onNoBleSupportCloseClicked() {
        navigationMutableLiveData.value = Navigation.CloseScreen
    }

    /**
     * Goes one level further than CloseScreen by closing the whole flow.
     */
    fun onCloseScreenResultReceived() {
        navigationMutableLiveData.value = Navigation.CloseFlow
    }

    fun onSaveClicked() {
        navigationMutableLiveData.value = Navigation.CloseScreen
    }

    fun onGPSSettingsClicked() {
        navigationMutableLiveData.value = Navigation.GPSSettings
    }

    fun onScreenBecameVisible() {
        attemptToStartScan()
    }

    fun onNotFoundClicked() {
        // Passes the flag on so the info screen is opened in the same mode as this one.
        navigationMutableLiveData.value = Navigation.HeartRateMonitorInfo(openedFromOtherSetting)
    }

    /**
     * Tapping the selected device only disconnects it; tapping another device selects it, saves it
     * as last connected, then disconnects and connects to it. For example, with A selected,
     * tapping A disconnects A, while tapping B makes B selected and connects to B. The selection
     * is cleared later by the DISCONNECTED or ERROR callback, not here.
     */
    fun onHeartRateMonitorSelected(heartRateMonitor: HeartRateMonitorListItem) {
        if (selectedHeartRateMonitor?.address == heartRateMonitor.heartRateMonitorDevice.address) {
            Log.i("HeartRate", "GOING TO DISCONNECT FROM ALREADY CONNECTED DEVICE, ISCONNECTING: ${heartRateDeviceConnectionHelper.getIsConnecting()}")
            heartRateDeviceConnectionHelper.disconnectFromBLEDevice()
        } else {
            selectedHeartRateMonitor = heartRateMonitor.heartRateMonitorDevice
            PreferencesHelper.saveLastConnectedHeartRateMonitor(heartRateMonitor.heartRateMonitorDevice)

            Log.i("HeartRate", "GOING TO DISCONNECT FROM DIFFERENT DEVICE, ISCONNECTING: ${heartRateDeviceConnectionHelper.getIsConnecting()}")
            heartRateDeviceConnectionHelper.disconnectFromBLEDevice()
            heartRateDeviceConnectionHelper.connectToBLEDevice(heartRateMonitor.heartRateMonitorDevice.address)
        }
    }

    /**
     * This override comes from one of the listener interfaces; this screen does nothing with heart
     * rate values.
     */
    override fun onHeartRateReceived(heartRate: Int) {
    }

    fun onGrantLocationPermissionClicked() {
        navigationMutableLiveData.value = Navigation.LocationPermission
    }

    fun onLocationPermissionUpdated() {
        // Despite the method name, the check uses hasBluetoothPermission. If it fails,
        // LOCATION_PERMISSION_DENIED is emitted; otherwise the scan is retried.
        if (permissionsHelper.hasBluetoothPermission().not()) {
            errorMutableLiveData.value = Error.LOCATION_PERMISSION_DENIED
        } else {
            attemptToStartScan()
        }
    }

    fun onPermissionSettingsClicked() {
        navigationMutableLiveData.value = Navigation.LocationPermissionSettings
    }

    fun onEnableBluetoothClicked() {
        navigationMutableLiveData.value = Navigation.BluetoothSettings
    }

    fun onBluetoothEnabled() {
        attemptToStartScan()
    }

    fun onGPSEnabled() {
        attemptToStartScan()
    }

    override fun onConnectionStateChanged(state: BluetoothConnector.ConnectionState) {
        when (state) {
            BluetoothConnector.ConnectionState.CONNECTED -> {
                // The selection is taken from the helper's connected device, not kept from the
                // tap, so it matches what actually connected.
                selectedHeartRateMonitor = heartRateDeviceConnectionHelper.getConnectedDevice()?.let {
                    HeartRateMonitorDevice(it.address, it.name)
                }
            }
            // A drop or failure clears the selection, so the next tap on any device starts a new
            // connection.
            BluetoothConnector.ConnectionState.DISCONNECTED,
            BluetoothConnector.ConnectionState.ERROR,
            -> {
                selectedHeartRateMonitor = null
            }
            else -> { }
        }
        Log.i("HeartRate", "STATE isConnecting: ${heartRateDeviceConnectionHelper.getIsConnecting()}")
        // Runs for every state, including those the when ignores, so the isConnecting flags and
        // the top slot follow each state change.
        updateHeartRateMonitors(heartRateMonitors)
    }

    override fun onDetectedDevicesUpdated(devices: List<BleDevice>) {
        heartRateMonitors.clear()
        // Names and addresses are copied into HeartRateMonitorDevice, so the list only holds those
        // two fields.
        heartRateMonitors.addAll(devices.map { HeartRateMonitorDevice(it.address, it.name) })
        Log.i("HeartRate", "UPDATE onDetectedDevicesUpdated")
        updateHeartRateMonitors(heartRateMonitors)
    }

    override fun onScanningStateChanged(state: BluetoothScanner.ScanningState) {
        // The state argument is ignored because updateHeartRateMonitors reads getIsScanning from
        // the helper directly.
        updateHeartRateMonitors(heartRateMonitors)
    }

    override fun onUnableToConnect() {
        errorMutableLiveData.value = Error.CONNECT_TO_HEART_RATE_MONITOR
        // Clearing the selection keeps the failed device from staying marked as connecting once
        // the list is rebuilt.
        selectedHeartRateMonitor = null
        updateHeartRateMonitors(heartRateMonitors)
    }

    override fun onScanRequirementsNotMet(error: BluetoothRequirementsHelper.ScanRequirementsError) {
        // Missing location permission and Bluetooth off replace the screen content, while GPS off
        // and no BLE support are shown as errors on top of the current content.
        when (error) {
            BluetoothRequirementsHelper.ScanRequirementsError.NO_LOCATION_PERMISSION -> {
                contentMutableLiveData.value = Content.NoLocationPermission
            }
            BluetoothRequirementsHelper.ScanRequirementsError.GPS_OFF -> {
                errorMutableLiveData.value = Error.GPS_OFF
            }
            BluetoothRequirementsHelper.ScanRequirementsError.BLUETOOTH_OFF -> {
                contentMutableLiveData.value = Content.NoBluetooth
            }
            BluetoothRequirementsHelper.ScanRequirementsError.NO_BLE_SUPPORT -> {
                errorMutableLiveData.value = Error.NO_BLE_SUPPORT
            }
        }
    }

    private fun attemptToStartScan() {
        // The helper checks the requirements itself and reports failures back through
        // onScanRequirementsNotMet.
        heartRateDeviceConnectionHelper.startScanForBLEDevices()
    }

    /**
     * Worked case: nothing connected, saved device X, scan [X, Y], Y selected and the helper
     * connecting. The top slot becomes X with isConnected false and isConnecting false. X is
     * filtered out of the list, leaving Y with isConnecting true.
     */
    private fun updateHeartRateMonitors(devices: List<HeartRateMonitorDevice>) {
        val lastConnectedHeartRateMonitor = PreferencesHelper.getLastConnectedHeartRateMonitor()
        Log.i("HeartRate", "Last connected device mac: ${lastConnectedHeartRateMonitor?.address} name: ${lastConnectedHeartRateMonitor?.name}")
        // The connected device takes the top slot; otherwise the last connected one is shown there
        val connectedHeartRateMonitor = heartRateDeviceConnectionHelper.getConnectedDevice()?.let {
            HeartRateMonitorDevice(it.address, it.name)
        }?.let {
            HeartRateMonitorListItem(
                it,
                isConnected = true,
                isConnecting = heartRateDeviceConnectionHelper.getIsConnecting() && it.address == selectedHeartRateMonitor?.address
            )
        } ?: lastConnectedHeartRateMonitor?.let {
            HeartRateMonitorListItem(
                HeartRateMonitorDevice(it.address, it.name),
                isConnected = false,
                isConnecting = heartRateDeviceConnectionHelper.getIsConnecting() && it.address == selectedHeartRateMonitor?.address
            )
        }

        // The filter uses the top slot's address, so a device shown there is removed from the list
        // even when it is only the last connected device and not currently connected.
        val filteredDevices = devices.filterNot { it.address == connectedHeartRateMonitor?.heartRateMonitorDevice?.address }
        val otherHeartRateMonitors = filteredDevices.map {
            HeartRateMonitorListItem(
                it,
                isConnected = false,
                isConnecting = heartRateDeviceConnectionHelper.getIsConnecting() && it.address == selectedHeartRateMonitor?.address
            )
        }

        // A new HeartRateMonitors object is posted on every call, even when nothing changed.
        contentMutableLiveData.value = Content.HeartRateMonitors(
            heartRateMonitors = otherHeartRateMonitors,
            connectedDevice = connectedHeartRateMonitor,
            isScanning = heartRateDeviceConnectionHelper.getIsScanning(),
        )
    }

    enum class Error {
        LOCATION_PERMISSION_DENIED, CONNECT_TO_HEART_RATE_MONITOR, GPS_OFF, NO_BLE_SUPPORT
    }

    sealed class Content {
        /**
         * These two objects replace the list entirely; a later successful scan update switches the
         * screen back to HeartRateMonitors.
         */
        object NoLocationPermission : Content()
        object NoBluetooth : Content()
        class HeartRateMonitors(
            val heartRateMonitors: List<HeartRateMonitorListItem>,
            val connectedDevice: HeartRateMonitorListItem?,
            val isScanning: Boolean,
        ) : Content()
    }

    sealed class Navigation {
        object LocationPermission : Navigation()
        object LocationPermissionSettings : Navigation()
        object BluetoothSettings : Navigation()
        data class HeartRateMonitorInfo(val openedFromOtherSetting: Boolean) : Navigation()
        object GPSSettings : Navigation()
        object CloseFlow : Navigation()
        object CloseScreen : Navigation()
    }

    /**
     * Holds the constructor arguments so the provider can build the view model with them.
     */
    class Factory(
        private val openedFromOtherSetting: Boolean,
        private val permissionsHelper: PermissionsHelper,
        private val heartRateDeviceConnectionHelper: HeartRateDeviceConnectionHelper,
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return HeartRateMonitorsViewModel(
                openedFromOtherSetting,
                permissionsHelper,
                heartRateDeviceConnectionHelper,
            ) as T
        }
    }
}
