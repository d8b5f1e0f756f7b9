/*
 * Backs the treadmill picker shown before a training: it scans for Bluetooth devices, keeps the
 * supported ones, orders them by last connection and lets the user connect to one or run without a
 * treadmill. Three sources feed the list independently: scan results arrive through the scanner
 * listener, while the supported-device cache and the treadmill history load on an io thread and
 * are observed on the main thread. Each arrival calls updateContent and makeDefaultSelection, so
 * the list is rebuilt whichever source comes last. Connecting goes through BluetoothDeviceHelper,
 * then the history save, then attemptToStartTraining, which checks the training rules before
 * emitting RunSession; the three boolean flags carry state between these user callbacks.
 */
package be.meltemex.start2run.ui.treadmill.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.database.entities.TreadmillHistoryEntity
import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.TrainingSessionType
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.ui.treadmill.model.TreadmillListItem
import be.meltemex.start2run.utils.BluetoothDeviceHelper
import be.meltemex.start2run.utils.BluetoothScannerHelper
import be.meltemex.start2run.utils.BluetoothScannerHelper.BluetoothDevice
import be.meltemex.start2run.utils.PermissionsHelper
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.utils.bluetooth.BluetoothUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TreadmillsViewModel(
    private val trainingId: Int,
    private val isDistanceTraining: Boolean,
    private val canRunWithoutTreadmill: Boolean,
    private val permissionsHelper: PermissionsHelper,
    private val bluetoothScannerHelper: BluetoothScannerHelper
) : BaseViewModel(), BluetoothScannerHelper.Listener {

    /**
     * Set true by onConnectClicked and false by onSkipClicked; attemptToStartTraining reads it to
     * choose TREADMILL or INDOOR and whether to pass a device address.
     */
    private var runWithTreadmill = false
    private var hasConfirmedIndoorInstructions = false
    /**
     * True from the start of a connection attempt until it fails, the treadmill is ready or
     * restarted, or the restart is canceled; while true, onCleared disconnects the helper.
     */
    private var isConnectingToDevice = false

    /**
     * Supported device ids, compared against each scanned device's id converted to Long.
     */
    private var supportedDevices: List<Long> = emptyList()
    private var treadmillDevices: List<BluetoothDevice> = emptyList()
    private var blueToothDeviceHelper: BluetoothDeviceHelper? = null

    private var selectedTreadmillDevice: BluetoothDevice? = null
    private var treadmillHistory: List<TreadmillHistoryEntity> = emptyList()

    private val errorMutableLiveData = SingleLiveEvent<Error>()
    val errorLiveData: LiveData<Error> get() = errorMutableLiveData

    private val messageMutableLiveData = SingleLiveEvent<Message>()
    val messageLiveData: LiveData<Message> get() = messageMutableLiveData

    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    val navigationLiveData: LiveData<Navigation> get() = navigationMutableLiveData

    private val contentMutableLiveData = MutableLiveData<Content>()
    val contentLiveData get(): LiveData<Content> = contentMutableLiveData

    private val canConnectMutableLiveData = MutableLiveData<Boolean>(false)
    val canConnectLiveData: LiveData<Boolean> get() = canConnectMutableLiveData

    private val connectLoadingMutableLiveData = MutableLiveData<Boolean>(false)
    val connectLoadingLiveData: LiveData<Boolean> get() = connectLoadingMutableLiveData

    /**
     * The listener is registered before the scan starts so the first onDetectedDevicesUpdated is
     * not missed; the scan only starts if permission and Bluetooth are already available.
     */
    init {
        bluetoothScannerHelper.addListener(this)
        attemptToStartScan()
        getSupportedDevices()
        getHistory()
    }

    override fun onCleared() {
        super.onCleared()
        bluetoothScannerHelper.removeListener(this)
        bluetoothScannerHelper.stopScan()

        // Only a connection still in progress is torn down here; a successful one has already
        // cleared the flag.
        if (isConnectingToDevice) {
            blueToothDeviceHelper?.disconnectFromDevice(sendBroadcast = true)
        }
    }

    fun onScreenBecameVisible() {
        attemptToStartScan()
        updateContent()
    }

    fun onCloseClicked() {
        navigationMutableLiveData.value = Navigation.Close
    }

    fun onSkipClicked() {
        runWithTreadmill = false

        // Drops any connection left open, for example from a connect that was waiting on a
        // treadmill restart.
        blueToothDeviceHelper?.disconnectFromDevice(sendBroadcast = true)
        attemptToStartTraining()
    }

    fun onIndoorDistanceInstructionsConfirmed() {
        hasConfirmedIndoorInstructions = true
        attemptToStartTraining()
    }

    fun onGrantLocationPermissionClicked() {
        navigationMutableLiveData.value = Navigation.LocationPermission
    }

    fun onLocationPermissionUpdated() {
        if (!permissionsHelper.hasBluetoothPermission()) {
            errorMutableLiveData.value = Error.LOCATION_PERMISSION_DENIED
            return
        }

        attemptToStartScan()
        updateContent()
    }

    fun onPermissionSettingsClicked() {
        navigationMutableLiveData.value = Navigation.LocationPermissionSettings
    }

    fun onEnableBluetoothClicked() {
        navigationMutableLiveData.value = Navigation.BluetoothSettings
    }

    fun onBluetoothEnabled() {
        attemptToStartScan()
        updateContent()
    }

    fun onSpeedSettingsClicked() {
        navigationMutableLiveData.value = Navigation.SpeedSettings
    }

    fun onNotFoundClicked() {
        navigationMutableLiveData.value = Navigation.TreadmillInfo
    }

    fun onTreadmillSelected(treadmill: TreadmillListItem) {
        selectedTreadmillDevice = treadmill.device
        updateContent()
    }

    fun onConnectClicked() {
        // Set before the selection checks, so it is true even when no device is selected or the
        // scanner cannot resolve the device.
        runWithTreadmill = true

        selectedTreadmillDevice?.let {
            // A null from the scanner ends the click silently, without showing loading or setting
            // the connecting flag.
            val device = bluetoothScannerHelper.getDevice(it) ?: return

            connectLoadingMutableLiveData.value = true
            isConnectingToDevice = true

            blueToothDeviceHelper = BluetoothDeviceHelper.init(device)
            blueToothDeviceHelper?.connectToDevice {

                // Check if connected
                if (!it) {
                    connectLoadingMutableLiveData.value = false
                    isConnectingToDevice = false

                    errorMutableLiveData.value = Error.CONNECT_TO_TREADMILL

                    return@connectToDevice
                }

                // Check if the tread needs a reset
                if (blueToothDeviceHelper?.isDeviceReadyForUse() != true) {
                    messageMutableLiveData.value = Message.RestartTreadmill
                    return@connectToDevice
                }

                // Successfully connected
                connectLoadingMutableLiveData.value = false
                isConnectingToDevice = false
                saveHistoryAndStartRun()
            }
        }
    }

    /**
     * Stops the device and, once stopped, finishes the same way as a direct successful connection.
     */
    fun onRestartTreadmillClicked() {
        blueToothDeviceHelper?.stopDevice {
            connectLoadingMutableLiveData.value = false
            isConnectingToDevice = false

            saveHistoryAndStartRun()
        }
    }

    fun onRestartTreadmillCanceled() {
        connectLoadingMutableLiveData.value = false
        isConnectingToDevice = false

        blueToothDeviceHelper?.disconnectFromDevice(sendBroadcast = true)
    }

    /**
     * Only the scanner's latest list is kept; earlier scan results are replaced, not merged.
     */
    override fun onDetectedDevicesUpdated(devices: List<BluetoothDevice>) {
        treadmillDevices = devices

        updateContent()
        makeDefaultSelection()
    }

    /**
     * Both conditions are rechecked each time, so callers can call this after any permission or
     * Bluetooth change without tracking state.
     */
    private fun attemptToStartScan() {
        if (
            permissionsHelper.hasBluetoothPermission() &&
            BluetoothUtils.isBluetoothEnabled()
        ) {
            bluetoothScannerHelper.startScan()
        }
    }

    /**
     * A failure goes to checkError and leaves supportedDevices empty, so only the bypass
     * preference can show devices then.
     */
    private fun getSupportedDevices() {
        val loadDisposable = DataManager.getSupportedBluetoothDevicesFromCache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ devices ->
                supportedDevices = devices

                updateContent()
                makeDefaultSelection()
            }, { error ->
                checkError(error)
            })

        addDisposable(loadDisposable)
    }

    private fun getHistory() {
        val historyDisposable = DataManager.getTreadmillHistory()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Newest connection first; makeDefaultSelection and updateContent both look up
                // entries with firstOrNull, so only the latest entry per address counts.
                treadmillHistory = it.sortedByDescending { history ->
                    history.lastConnectionTime
                }

                updateContent()
                makeDefaultSelection()
            }, { /* Don't handle */ })

        addDisposable(historyDisposable)
    }

    /**
     * The run starts whether or not the save succeeds; a missing selection saves an empty address.
     */
    private fun saveHistoryAndStartRun() {
        val historySaveDisposable = DataManager.saveTreadmillHistory(
            selectedTreadmillDevice?.address.orEmpty()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                attemptToStartTraining()
            }, {
                attemptToStartTraining()
            })

        addDisposable(historySaveDisposable)
    }

    /**
     * An existing selection, whether chosen by the user or made earlier by default, is never
     * overridden.
     */
    private fun makeDefaultSelection() {
        if (selectedTreadmillDevice != null) return

        // Only filtered devices that appear in the history qualify; the one with the latest
        // lastConnectionTime is selected, and none is selected if no scanned device has a history
        // entry.
        getFilteredTreadmillDevices().filter { device ->
            treadmillHistory.any { device.address == it.deviceAddress }
        }.maxByOrNull { device ->
            treadmillHistory.firstOrNull { device.address == it.deviceAddress }?.lastConnectionTime
                ?: 0L
        }?.let {
            selectedTreadmillDevice = it
            updateContent()
        }
    }

    private fun updateContent() {
        // Checks run in order: missing permission wins over disabled Bluetooth, and both disable
        // connect.
        when {
            !permissionsHelper.hasBluetoothPermission() -> {
                contentMutableLiveData.value = Content.NoLocationPermission
                canConnectMutableLiveData.value = false
            }
            !BluetoothUtils.isBluetoothEnabled() -> {
                contentMutableLiveData.value = Content.NoBluetooth
                canConnectMutableLiveData.value = false
            }
            else -> {
                val filteredDevices = getFilteredTreadmillDevices()
                // The sort is stable, so devices with equal time keep their reversed scan order.
                // Example: history A at 200 and B at 100, scanned [C, A, B] reversed to [B, A, C],
                // sorted to [A, B, C], with C at 0.
                val treadmills = filteredDevices
                    .reversed()
                    .sortedByDescending { device ->
                        treadmillHistory.firstOrNull { device.address == it.deviceAddress }?.lastConnectionTime
                            ?: 0L
                    }
                    .map { TreadmillListItem(it, it == selectedTreadmillDevice) }

                contentMutableLiveData.value = Content.Treadmills(treadmills)
                // A selection that is no longer in the filtered scan list keeps its value but
                // disables connect.
                canConnectMutableLiveData.value = selectedTreadmillDevice != null &&
                        (filteredDevices.contains(selectedTreadmillDevice))
            }
        }
    }

    /**
     * When the user preference allows all devices, every scanned device is listed, even if the
     * supported list has not loaded yet.
     */
    private fun getFilteredTreadmillDevices(): List<BluetoothDevice> {
        return when {
            PreferencesHelper.getUserCanUseAllBluetoothDevices() -> treadmillDevices
            else -> treadmillDevices.filter {
                it.id.toLong() in supportedDevices
            }
        }
    }

    private fun attemptToStartTraining() {
        // Without a treadmill, a training that cannot run indoors is rejected. Example: skip with
        // canRunWithoutTreadmill false gives INVALID_TRAINING_FOR_INDOOR.
        if (!runWithTreadmill && !canRunWithoutTreadmill) {
            errorMutableLiveData.value = Error.INVALID_TRAINING_FOR_INDOOR
            return
        }

        // A distance training without a treadmill first asks for the indoor instructions;
        // onIndoorDistanceInstructionsConfirmed sets the flag and calls this again.
        if (!runWithTreadmill && isDistanceTraining && !hasConfirmedIndoorInstructions) {
            messageMutableLiveData.value = Message.IndoorDistanceInstructions
            return
        }

        // The device address is passed only for a treadmill run; an indoor run gets null.
        navigationMutableLiveData.value = Navigation.RunSession(
            trainingId = trainingId,
            trainingType = if (runWithTreadmill) TrainingSessionType.TREADMILL else TrainingSessionType.INDOOR,
            deviceAddress = if (runWithTreadmill) selectedTreadmillDevice?.address else null
        )
    }

    enum class Error {
        LOCATION_PERMISSION_DENIED,
        INVALID_TRAINING_FOR_INDOOR,
        CONNECT_TO_TREADMILL
    }

    sealed class Message {
        object IndoorDistanceInstructions : Message()
        object RestartTreadmill : Message()
    }

    sealed class Navigation {
        object Close : Navigation()
        object LocationPermission : Navigation()
        object LocationPermissionSettings : Navigation()
        object BluetoothSettings : Navigation()
        object TreadmillInfo : Navigation()
        object SpeedSettings : Navigation()
        class RunSession(
            val trainingId: Int,
            val trainingType: TrainingSessionType,
            val deviceAddress: String?
        ) : Navigation()
    }

    sealed class Content {
        object NoLocationPermission : Content()
        object NoBluetooth : Content()
        class Treadmills(val treadmills: List<TreadmillListItem>) : Content()
    }

    class Factory(
        private val trainingId: Int,
        private val isDistanceTraining: Boolean,
        private val canRunWithoutTreadmill: Boolean,
        private val permissionsHelper: PermissionsHelper,
        private val bluetoothScannerHelper: BluetoothScannerHelper,
    ) : ViewModelProvider.Factory {

        /**
         * Always builds a TreadmillsViewModel from the stored arguments, whatever modelClass is
         * requested, and casts it to T.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return TreadmillsViewModel(
                trainingId,
                isDistanceTraining,
                canRunWithoutTreadmill,
                permissionsHelper,
                bluetoothScannerHelper
            ) as T
        }
    }
}
