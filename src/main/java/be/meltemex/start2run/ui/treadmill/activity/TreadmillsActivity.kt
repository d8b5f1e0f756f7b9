/*
 * Finds and connects a Bluetooth treadmill before an indoor run. The view model owns the scan,
 * permission and Bluetooth state and turns it into list content, error and message dialogs, button
 * state and navigation events, which this activity only renders or carries out. Answers from the
 * system go the other way: the permission result and the enable-Bluetooth result are passed to the
 * view model, and each onResume asks it to check again. The flow ends either by closing or by
 * starting the run screen with the chosen device address.
 */
package be.meltemex.start2run.ui.treadmill.activity

import android.bluetooth.BluetoothAdapter
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivityTreadmillsBinding
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.general.model.BluetoothDevicesHeaderListItem
import be.meltemex.start2run.ui.session.activity.RunSessionActivity
import be.meltemex.start2run.ui.settings.activity.SpeedSettingsActivity
import be.meltemex.start2run.ui.treadmill.list.TreadmillAdapter
import be.meltemex.start2run.ui.treadmill.model.TreadmillListItem
import be.meltemex.start2run.ui.treadmill.viewmodel.TreadmillsViewModel
import be.meltemex.start2run.utils.BluetoothScannerHelper
import be.meltemex.start2run.utils.PermissionsHelper
import be.meltemex.start2run.views.Dialog
import be.ixvofen.core.ui.list.ListItem

/**
 * This [android.app.Activity] is used to find and connect a Bluetooth treadmill before an indoor run, or to skip it
 */
class TreadmillsActivity : BaseActivity<ActivityTreadmillsBinding>(ActivityTreadmillsBinding::class),
    TreadmillAdapter.TreadmillClickListener {

    companion object {
        private const val EXTRA_TRAINING_ID = "trainingId"
        private const val EXTRA_IS_DISTANCE_TRAINING = "isDistanceTraining"
        private const val EXTRA_CAN_RUN_WITHOUT_TREADMILL = "canRunWithoutTreadmill"
        /**
         * These request codes are matched in onRequestPermissionsResult and onActivityResult; they
         * only need to differ from each other and from any other request this activity makes.
         */
        private const val REQUEST_BLUETOOTH_PERMISSION = 1
        private const val REQUEST_ENABLE_BLUETOOTH = 2

        /**
         * Use this method to create an [Intent] to launch this activity.
         *
         * @param context the context we want to launch this activity from.
         * @param trainingId the training to run (0 for a free run).
         * @param isDistanceTraining whether the training has distance segments.
         * @param canRunWithoutTreadmill whether the training can be run indoors without a treadmill.
         * @return the created [Intent].
         */
        fun getIntent(context: Context, trainingId: Int, isDistanceTraining: Boolean, canRunWithoutTreadmill: Boolean): Intent {
            // The extras are read back in onCreate, where a missing one falls back to 0, false and
            // true respectively.
            return Intent(context, TreadmillsActivity::class.java)
                .putExtra(EXTRA_TRAINING_ID, trainingId)
                .putExtra(EXTRA_IS_DISTANCE_TRAINING, isDistanceTraining)
                .putExtra(EXTRA_CAN_RUN_WITHOUT_TREADMILL, canRunWithoutTreadmill)
        }
    }

    private lateinit var viewModel: TreadmillsViewModel
    private lateinit var permissionsHelper: PermissionsHelper
    private lateinit var adapter: TreadmillAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // One helper instance serves both the view model and onNavigationRequested, so both work
        // on the same helper state.
        permissionsHelper = PermissionsHelper(this)
        val factory = TreadmillsViewModel.Factory(
            intent.getIntExtra(EXTRA_TRAINING_ID, 0),
            intent.getBooleanExtra(EXTRA_IS_DISTANCE_TRAINING, false),
            intent.getBooleanExtra(EXTRA_CAN_RUN_WITHOUT_TREADMILL, true),
            permissionsHelper,
            BluetoothScannerHelper(applicationContext)
        )
        viewModel = ViewModelProvider(this, factory).get(TreadmillsViewModel::class.java)

        onViewModelReady(viewModel)

        viewModel.errorLiveData.observe(this) { onErrorOccurred(it) }
        viewModel.messageLiveData.observe(this) { onMessageChanged(it) }
        viewModel.navigationLiveData.observe(this) { onNavigationRequested(it) }
        viewModel.contentLiveData.observe(this) { onContentChanged(it) }
        viewModel.canConnectLiveData.observe(this) { binding.buttonConnect.isEnabled = it }
        viewModel.connectLoadingLiveData.observe(this) { onConnectLoadingChanged(it) }

        adapter = TreadmillAdapter(this)
        binding.recyclerViewTreadmills.adapter = adapter

        binding.buttonClose.setOnClickListener { viewModel.onCloseClicked() }
        binding.buttonConnect.setOnClickListener { viewModel.onConnectClicked() }
        binding.buttonSkip.setOnClickListener { viewModel.onSkipClicked() }
    }

    override fun onResume() {
        super.onResume()
        // Runs again after the permission dialog, the Bluetooth prompt or a settings page closes,
        // so the view model can check again any state that changed outside the app.
        viewModel.onScreenBecameVisible()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the Bluetooth request is passed on, and without grantResults, since the view model
        // checks the permission state itself.
        if (requestCode == REQUEST_BLUETOOTH_PERMISSION) {
            viewModel.onLocationPermissionUpdated()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A refused prompt is not reported here, but the onResume check that follows still runs.
        if (requestCode == REQUEST_ENABLE_BLUETOOTH && resultCode == RESULT_OK) {
            viewModel.onBluetoothEnabled()
        }
    }

    /*
     * TreadmillClickListener
     */

    override fun onTreadmillSelected(item: TreadmillListItem) {
        viewModel.onTreadmillSelected(item)
    }

    override fun onSpeedSettingsClicked() {
        viewModel.onSpeedSettingsClicked()
    }

    override fun onNotFoundClicked() {
        viewModel.onNotFoundClicked()
    }

    override fun onShowPermissionClicked() {
        // Each adapter callback is forwarded unchanged; the permission row maps to
        // onGrantLocationPermissionClicked and the Bluetooth row maps to onEnableBluetoothClicked.
        viewModel.onGrantLocationPermissionClicked()
    }

    override fun onBluetoothSettingsClicked() {
        viewModel.onEnableBluetoothClicked()
    }

    /*
     * View model
     */

    private fun onContentChanged(content: TreadmillsViewModel.Content) {
        // Every state starts with the description. For example, Treadmills with 2 devices gives
        // description, header, 2 treadmills, the not-found row and the speed-settings row, which
        // is 6 items; an empty scan still gives 4.
        val description = ListItem(TreadmillAdapter.TYPE_DESCRIPTION, getString(R.string.treadmills_description))
        val items = when (content) {
            is TreadmillsViewModel.Content.NoLocationPermission -> listOf(
                description,
                ListItem(TreadmillAdapter.TYPE_NO_PERMISSION, null)
            )
            is TreadmillsViewModel.Content.NoBluetooth -> listOf(
                description,
                ListItem(TreadmillAdapter.TYPE_NO_BLUETOOTH, null)
            )
            is TreadmillsViewModel.Content.Treadmills -> listOf(description) +
                    ListItem(TreadmillAdapter.TYPE_HEADER, BluetoothDevicesHeaderListItem(getString(R.string.treadmills_header), true)) +
                    content.treadmills.map { ListItem(TreadmillAdapter.TYPE_TREADMILL, it) } +
                    ListItem(TreadmillAdapter.TYPE_NOT_FOUND, null) +
                    ListItem(TreadmillAdapter.TYPE_SPEED_SETTINGS, null)
        }
        adapter.setData(items)
    }

    private fun onConnectLoadingChanged(loading: Boolean) {
        if (loading) {
            // The connect button shows its own progress instead of a separate loading view.
            binding.buttonConnect.startLoading()
        } else {
            binding.buttonConnect.stopLoading()
        }
    }

    private fun onErrorOccurred(error: TreadmillsViewModel.Error) {
        when (error) {
            // The settings button goes back through the view model, which decides the navigation;
            // cancel only closes the dialog.
            TreadmillsViewModel.Error.LOCATION_PERMISSION_DENIED -> Dialog(this)
                .setMessage(R.string.treadmills_error_permissionDenied)
                .setPositiveButton(R.string.treadmills_button_settings) { viewModel.onPermissionSettingsClicked() }
                .setNegativeButton(R.string.general_button_cancel)
                .show()
            // These two errors only inform the user: OK has no callback.
            TreadmillsViewModel.Error.INVALID_TRAINING_FOR_INDOOR -> Dialog(this)
                .setMessage(R.string.treadmills_error_invalidTrainingForIndoor)
                .setPositiveButton(R.string.general_button_ok)
                .show()
            TreadmillsViewModel.Error.CONNECT_TO_TREADMILL -> Dialog(this)
                .setMessage(R.string.treadmills_error_connect)
                .setPositiveButton(R.string.general_button_ok)
                .show()
        }
    }

    private fun onMessageChanged(message: TreadmillsViewModel.Message) {
        // In the indoor distance dialog, only OK reaches the view model. In the restart dialog,
        // the cancel button and cancelling the dialog both call onRestartTreadmillCanceled, so the
        // view model hears of either way of declining.
        when (message) {
            is TreadmillsViewModel.Message.IndoorDistanceInstructions -> Dialog(this)
                .setMessage(R.string.treadmills_indoorDistance_message)
                .setPositiveButton(R.string.general_button_ok) { viewModel.onIndoorDistanceInstructionsConfirmed() }
                .setNegativeButton(R.string.general_button_cancel)
                .show()
            is TreadmillsViewModel.Message.RestartTreadmill -> Dialog(this)
                .setMessage(R.string.treadmills_restart_message)
                .setPositiveButton(R.string.treadmills_restart_confirm) { viewModel.onRestartTreadmillClicked() }
                .setNegativeButton(R.string.general_button_cancel) { viewModel.onRestartTreadmillCanceled() }
                .setCancelListener { viewModel.onRestartTreadmillCanceled() }
                .show()
        }
    }

    private fun onNavigationRequested(navigation: TreadmillsViewModel.Navigation) {
        when (navigation) {
            is TreadmillsViewModel.Navigation.Close -> finish()
            is TreadmillsViewModel.Navigation.LocationPermission -> {
                // The helper is told first; the answer from the system dialog comes back in
                // onRequestPermissionsResult under REQUEST_BLUETOOTH_PERMISSION.
                permissionsHelper.startPermissionRequest(PermissionsHelper.Permission.BLUETOOTH)
                ActivityCompat.requestPermissions(
                    this,
                    PermissionsHelper.Permission.BLUETOOTH.getManifestPermissions(),
                    REQUEST_BLUETOOTH_PERMISSION
                )
            }
            is TreadmillsViewModel.Navigation.LocationPermissionSettings -> openSettings(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
            )
            is TreadmillsViewModel.Navigation.BluetoothSettings -> try {
                // Shows the system prompt to switch Bluetooth on, which is answered in
                // onActivityResult. On recent Android versions it can throw SecurityException
                // without the Bluetooth connect permission. Both failures fall back to the
                // Bluetooth settings page, which returns no result, so any change there is only
                // seen by the onResume check.
                @Suppress("DEPRECATION")
                startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH)
            } catch (e: ActivityNotFoundException) {
                openSettings(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            } catch (e: SecurityException) {
                openSettings(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            }
            is TreadmillsViewModel.Navigation.TreadmillInfo -> startActivity(TreadmillInfoActivity.getIntent(this))
            is TreadmillsViewModel.Navigation.SpeedSettings -> startActivity(SpeedSettingsActivity.getIntent(this))
            is TreadmillsViewModel.Navigation.RunSession -> {
                // The run screen gets the training id, the training type and the device address
                // chosen by the view model.
                startActivity(
                    RunSessionActivity.getIntent(
                        this,
                        navigation.trainingId,
                        navigation.trainingType,
                        navigation.deviceAddress
                    )
                )
                // Finishing here keeps this screen off the back stack, so leaving the run does not
                // return to the treadmill list.
                finish()
            }
        }
    }

    /**
     * A missing settings activity is ignored, so the request then has no visible effect.
     */
    private fun openSettings(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No settings screen to open; ignored
        }
    }
}
