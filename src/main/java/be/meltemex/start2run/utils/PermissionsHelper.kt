/*
 * Checks and classifies runtime permissions grouped by feature. Each Permission value maps to the
 * manifest permissions it needs on the running Android version, and a group counts as granted only
 * when every one of them is. A request is bracketed by two calls: startPermissionRequest before
 * showing the system dialog records whether a rationale was due, and getPermissionRequestResult
 * afterwards compares that with the current state. Rationale checks use the current activity from
 * ActivityProvider and count as false when there is none.
 */
package be.meltemex.start2run.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionsHelper(private val context: Context) {

    enum class Permission {
        BLUETOOTH,
        LOCATION,
        CONTACTS,
        NOTIFICATIONS;

        /**
         * The empty array for NOTIFICATIONS below Android 13 makes hasPermission return true,
         * because all() over no elements is true.
         */
        fun getManifestPermissions(): Array<String> = when (this) {
            BLUETOOTH ->
                // Location permissions are always requested; Android 12+ adds the Bluetooth connect/scan ones
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN
                )
                else arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            LOCATION -> arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            CONTACTS -> arrayOf(
                Manifest.permission.READ_CONTACTS
            )
            NOTIFICATIONS ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(
                    Manifest.permission.POST_NOTIFICATIONS
                )
                else {
                    // No runtime permission needed before Android 13
                    arrayOf()
                }
        }
    }

    enum class PermissionResult {
        GRANTED,
        DENIED,
        NOT_SEEN_OR_CANCELED
    }

    /**
     * Holds the rationale state between startPermissionRequest and getPermissionRequestResult. It
     * is one field shared by all permissions, so only one request can be tracked at a time.
     */
    private var shouldShowRationaleBeforeRequest: Boolean = false

    fun hasBluetoothPermission() = hasPermission(Permission.BLUETOOTH)
    fun hasLocationPermission() = hasPermission(Permission.LOCATION)

    fun hasPermission(permission: Permission): Boolean {
        return permission.getManifestPermissions().all { manifestPermission ->
            ContextCompat.checkSelfPermission(context, manifestPermission) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Must be called before each request; otherwise the result is compared against the state left
     * by an earlier request.
     */
    fun startPermissionRequest(permission: Permission) {
        // Store if we should show rationale before the request
        // (to later check if we should show rationale after the request is complete)
        shouldShowRationaleBeforeRequest = shouldShowRationale(permission)
    }

    fun getPermissionRequestResult(permission: Permission): PermissionResult {
        val shouldShowRationaleAfterRequest = shouldShowRationale(permission)
        return when {
            hasPermission(permission) -> PermissionResult.GRANTED
            // A rationale before or after the request means the user answered "no". On a first
            // request, before is false and after is true, so the result is DENIED. After a second
            // denial with no further prompts, before is true and after is false, still DENIED.
            // When both are false, the dialog was dismissed or never shown.
            shouldShowRationaleBeforeRequest || shouldShowRationaleAfterRequest -> PermissionResult.DENIED
            else -> PermissionResult.NOT_SEEN_OR_CANCELED
        }
    }

    private fun shouldShowRationale(permission: Permission): Boolean {
        // A group needs a rationale when any one of its manifest permissions does; with no current
        // activity the answer is false.
        return ActivityProvider.getCurrentActivity()?.let { activity ->
            permission.getManifestPermissions().any { manifestPermission ->
                ActivityCompat.shouldShowRequestPermissionRationale(activity, manifestPermission)
            }
        } ?: false
    }
}
