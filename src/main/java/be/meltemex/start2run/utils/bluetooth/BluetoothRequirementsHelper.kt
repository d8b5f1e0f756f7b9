/*
 * Decides whether a BLE scan can start by running four checks in a fixed order. It returns
 * RequirementsNotMet carrying the first failing check's error, or RequirementsMet when all four
 * pass. Its two helpers are built once from the same Context, and it keeps no other state.
 */
package be.meltemex.start2run.utils.bluetooth

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager

import be.meltemex.start2run.utils.LocationSettingsHelper
import be.meltemex.start2run.utils.PermissionsHelper

/**
 * Checks what a BLE scan needs: BLE on the device, the Bluetooth (and location) permissions, Bluetooth switched on
 * and location services on (without them Android hands out no scan results).
 */
class BluetoothRequirementsHelper(private val context: Context) {

    enum class ScanRequirementsError { NO_BLE_SUPPORT, NO_LOCATION_PERMISSION, BLUETOOTH_OFF, GPS_OFF }

    sealed class ScanRequirementsResult {
        object RequirementsMet : ScanRequirementsResult()
        data class RequirementsNotMet(val error: ScanRequirementsError) : ScanRequirementsResult()
    }

    private val permissionsHelper = PermissionsHelper(context)
    private val locationSettingsHelper = LocationSettingsHelper(context)

    fun checkScanRequirements(): ScanRequirementsResult {
        // Order matters: the first failing condition wins, so a device without BLE reports
        // NO_BLE_SUPPORT even when permissions are also missing. A failed permission check is
        // reported as NO_LOCATION_PERMISSION.
        val error = when {
            !hasBleSupport() -> ScanRequirementsError.NO_BLE_SUPPORT
            !permissionsHelper.hasBluetoothPermission() -> ScanRequirementsError.NO_LOCATION_PERMISSION
            !BluetoothUtils.isBluetoothEnabled() -> ScanRequirementsError.BLUETOOTH_OFF
            !locationSettingsHelper.isLocationEnabled() -> ScanRequirementsError.GPS_OFF
            else -> null
        }
        return error?.let { ScanRequirementsResult.RequirementsNotMet(it) } ?: ScanRequirementsResult.RequirementsMet
    }

    /**
     * Both the declared system feature and a non-null adapter are required. The as? cast yields
     * null when the service is missing or is not a BluetoothManager, and that case also counts as
     * no BLE support.
     */
    private fun hasBleSupport(): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) &&
            (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter != null
}
