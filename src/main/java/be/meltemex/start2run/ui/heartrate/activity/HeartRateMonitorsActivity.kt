/*
 * Renders whatever state the view model publishes and passes every user action back to it, so this
 * activity holds no screen logic of its own. Content states become adapter rows, errors become
 * dialogs or a toast, and navigation states become launched screens or a closing result. Results
 * from the system screens are checked against the device again before the view model is told, so a
 * "back" without enabling anything reports nothing. The launchers are registered as fields, which
 * places their registration before the activity is started, as the Activity Result API requires.
 */
package be.meltemex.start2run.ui.heartrate.activity

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivityHeartRateMonitorsBinding
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.general.model.BluetoothDevicesHeaderListItem
import be.meltemex.start2run.ui.heartrate.list.HeartRateMonitorsAdapter
import be.meltemex.start2run.ui.heartrate.model.HeartRateMonitorListItem
import be.meltemex.start2run.ui.heartrate.viewmodel.HeartRateMonitorsViewModel
import be.meltemex.start2run.ui.heartrate.viewmodel.HeartRateMonitorsViewModel.Content
import be.meltemex.start2run.ui.heartrate.viewmodel.HeartRateMonitorsViewModel.Navigation
import be.meltemex.start2run.ui.settings.model.SubSettingResult
import be.meltemex.start2run.utils.LocationSettingsHelper
import be.meltemex.start2run.utils.PermissionsHelper
import be.meltemex.start2run.utils.bluetooth.BluetoothUtils
import be.meltemex.start2run.utils.bluetooth.HeartRateDeviceConnectionHelper
import be.meltemex.start2run.views.Dialog
import be.ixvofen.core.ui.list.ListItem

/**
 * Scans for Bluetooth heart rate monitors and connects the one the user picks. Without the permissions, Bluetooth
 * or location services it says what is missing and leads to where it is switched on.
 */
class HeartRateMonitorsActivity :
    BaseActivity<ActivityHeartRateMonitorsBinding>(ActivityHeartRateMonitorsBinding::class),
    HeartRateMonitorsAdapter.HeartRateMonitorClickListener {

    companion object {
        /**
         * Key of the boolean extra that onCreate reads back; a caller that omits it gets false.
         */
        private const val EXTRA_OPENED_FROM_OTHER_SETTING = "openedFromOtherSetting"

        /**
         * Builds the intent that opens this screen; the flag is handed on to the view model's
         * factory, and the view model later uses it for the back button and the info screen.
         */
        fun getIntent(context: Context, openedFromOtherSetting: Boolean = false): Intent =
            Intent(context, HeartRateMonitorsActivity::class.java).apply {
                putExtra(EXTRA_OPENED_FROM_OTHER_SETTING, openedFromOtherSetting)
            }
    }

    /**
     * Set in onCreate before any observer, click listener or launcher callback can run, since
     * results are only delivered after onCreate.
     */
    private lateinit var viewModel: HeartRateMonitorsViewModel
    /**
     * The activity is the adapter's click listener, so row taps come back through the four
     * overrides below and go straight to the view model.
     */
    private val adapter = HeartRateMonitorsAdapter(this)

    /**
     * The grant map itself is ignored: the view model reads the permission state again through its
     * own PermissionsHelper.
     */
    private val permissionsRequest = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        viewModel.onLocationPermissionUpdated()
    }

    /**
     * The result code is not relied on; Bluetooth is checked directly, and while it stays off the
     * view model hears nothing.
     */
    private val enableBluetoothRequest = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (BluetoothUtils.isBluetoothEnabled()) viewModel.onBluetoothEnabled()
    }

    /**
     * Location is likewise checked on return, and only a switched-on location service is reported.
     */
    private val locationSettingsRequest = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (LocationSettingsHelper(this).isLocationEnabled()) viewModel.onGPSEnabled()
    }

    /**
     * Only data carrying RESULT_CLOSE set to true closes this screen too; missing data or a false
     * extra leaves it open.
     */
    private val heartRateMonitorInfoRequest = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.data?.getBooleanExtra(SubSettingResult.RESULT_CLOSE, false) == true) {
            viewModel.onCloseScreenResultReceived()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val openedFromOtherSetting = intent.getBooleanExtra(EXTRA_OPENED_FROM_OTHER_SETTING, false)
        // The factory is only used when no view model exists yet, so after a configuration change
        // the existing one keeps its state and the extra is not applied again.
        viewModel = ViewModelProvider(
            this,
            HeartRateMonitorsViewModel.Factory(
                openedFromOtherSetting,
                PermissionsHelper(this),
                HeartRateDeviceConnectionHelper.getInstance()
            )
        )[HeartRateMonitorsViewModel::class.java]
        onViewModelReady(viewModel)

        binding.recyclerViewHeartRateMonitors.adapter = adapter

        // Observers are bound to this activity's lifecycle, so they stop with it and are attached
        // again on recreation.
        viewModel.backButtonVisibleLiveData.observe(this) { binding.buttonBack.isVisible = it }
        viewModel.contentLiveData.observe(this) { onContentChanged(it) }
        viewModel.errorLiveData.observe(this) { onErrorOccurred(it) }
        viewModel.navigationLiveData.observe(this) { onNavigationRequested(it) }

        binding.buttonClose.setOnClickListener { viewModel.onCloseClicked() }
        binding.buttonBack.setOnClickListener { viewModel.onBackClicked() }
        binding.buttonSave.setOnClickListener { viewModel.onSaveClicked() }
    }

    // Scans again each time the screen shows, e.g. back from the system settings
    override fun onStart() {
        super.onStart()
        viewModel.onScreenBecameVisible()
    }

    override fun onHeartRateMonitorSelected(heartRateMonitorListItem: HeartRateMonitorListItem) {
        viewModel.onHeartRateMonitorSelected(heartRateMonitorListItem)
    }

    override fun onNotFoundClicked() {
        viewModel.onNotFoundClicked()
    }

    override fun onShowPermissionClicked() {
        viewModel.onGrantLocationPermissionClicked()
    }

    override fun onBluetoothSettingsClicked() {
        viewModel.onEnableBluetoothClicked()
    }

    /**
     * Rebuilds the whole list for each content state, with the description row first. Example: a
     * connected monitor and two nearby ones give description, "my monitor" header, the connected
     * monitor, nearby header, two monitors and the not-found row, seven rows in all.
     */
    private fun onContentChanged(content: Content) {
        val listItems = mutableListOf(
            ListItem(HeartRateMonitorsAdapter.TYPE_DESCRIPTION, getString(R.string.heartRateMonitors_description))
        )
        when (content) {
            is Content.NoLocationPermission -> listItems.add(ListItem(HeartRateMonitorsAdapter.TYPE_NO_PERMISSION, null))
            is Content.NoBluetooth -> listItems.add(ListItem(HeartRateMonitorsAdapter.TYPE_NO_BLUETOOTH, null))
            is Content.HeartRateMonitors -> {
                // The "my monitor" section appears only when a device is connected.
                content.connectedDevice?.let { connectedDevice ->
                    listItems.add(
                        ListItem(
                            HeartRateMonitorsAdapter.TYPE_HEADER,
                            BluetoothDevicesHeaderListItem(getString(R.string.heartRateMonitors_myMonitor_header))
                        )
                    )
                    listItems.add(ListItem(HeartRateMonitorsAdapter.TYPE_HEART_RATE_MONITOR, connectedDevice))
                }
                // The nearby header carries isScanning, so it can show a scan in progress.
                listItems.add(
                    ListItem(
                        HeartRateMonitorsAdapter.TYPE_HEADER,
                        BluetoothDevicesHeaderListItem(getString(R.string.heartRateMonitors_nearby_header), content.isScanning)
                    )
                )
                listItems.addAll(content.heartRateMonitors.map { ListItem(HeartRateMonitorsAdapter.TYPE_HEART_RATE_MONITOR, it) })
                // The not-found row ends the list also when no monitor was found.
                listItems.add(ListItem(HeartRateMonitorsAdapter.TYPE_NOT_FOUND, null))
            }
        }
        adapter.setData(listItems)
    }

    /**
     * Each error maps to one UI reaction; the dialog buttons report the user's choice back to the
     * view model, which decides what follows.
     */
    private fun onErrorOccurred(error: HeartRateMonitorsViewModel.Error) {
        when (error) {
            HeartRateMonitorsViewModel.Error.LOCATION_PERMISSION_DENIED ->
                Dialog(this)
                    .setTitle(R.string.heartRateMonitors_permissionDenied_title)
                    .setMessage(R.string.heartRateMonitors_permissionDenied_message)
                    .setPositiveButton(R.string.general_openSettings) { viewModel.onPermissionSettingsClicked() }
                    .setNegativeButton(R.string.general_button_cancel) { viewModel.onLocationPermissionCancelClicked() }
                    .show()
            HeartRateMonitorsViewModel.Error.GPS_OFF ->
                Dialog(this)
                    .setTitle(R.string.heartRateMonitors_gpsOff_title)
                    .setMessage(R.string.heartRateMonitors_gpsOff_message)
                    .setPositiveButton(R.string.general_openSettings) { viewModel.onGPSSettingsClicked() }
                    .setNegativeButton(R.string.general_button_cancel) { viewModel.onGpsOffCancelClicked() }
                    .show()
            // This dialog cannot be cancelled, so its close button is the only way out and always
            // reaches the view model.
            HeartRateMonitorsViewModel.Error.NO_BLE_SUPPORT ->
                Dialog(this)
                    .setMessage(R.string.heartRateMonitors_noBleSupport_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.general_close) { viewModel.onNoBleSupportCloseClicked() }
                    .show()
            // A failed connection is reported only with a toast; the list stays as it is.
            HeartRateMonitorsViewModel.Error.CONNECT_TO_HEART_RATE_MONITOR ->
                showToast(R.string.heartRateMonitors_connectError_message)
        }
    }

    private fun onNavigationRequested(navigation: Navigation) {
        // LocationPermission launches the manifest permissions of
        // PermissionsHelper.Permission.BLUETOOTH, and the answer returns through
        // permissionsRequest.
        when (navigation) {
            is Navigation.LocationPermission ->
                permissionsRequest.launch(PermissionsHelper.Permission.BLUETOOTH.getManifestPermissions())
            is Navigation.LocationPermissionSettings ->
                openSettings(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
            is Navigation.BluetoothSettings -> try {
                // Asks the system to turn Bluetooth on; the outcome is checked in
                // enableBluetoothRequest.
                enableBluetoothRequest.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            } catch (_: ActivityNotFoundException) {
                // Where no app handles that request, the Bluetooth settings open instead, without
                // a result callback.
                openSettings(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            }
            is Navigation.GPSSettings -> try {
                // Location settings are opened for a result so that enabling location can be
                // reported on return.
                locationSettingsRequest.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            } catch (_: ActivityNotFoundException) {
                // No settings screen to open
            }
            is Navigation.HeartRateMonitorInfo ->
                heartRateMonitorInfoRequest.launch(HeartRateMonitorInfoActivity.getIntent(this, navigation.openedFromOtherSetting))
            is Navigation.CloseFlow -> {
                // Passes the same RESULT_CLOSE flag this screen reads from the info screen, so the
                // caller can close as well; CloseScreen finishes without a result.
                setResult(Activity.RESULT_CANCELED, Intent().putExtra(SubSettingResult.RESULT_CLOSE, true))
                finish()
            }
            is Navigation.CloseScreen -> finish()
        }
    }

    /**
     * Opens a settings screen without waiting for a result; on a device without that screen
     * nothing happens and the user stays here.
     */
    private fun openSettings(intent: Intent) {
        try {
            startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            // No settings screen to open
        }
    }
}
