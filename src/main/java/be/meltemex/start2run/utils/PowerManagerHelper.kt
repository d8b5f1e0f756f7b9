/*
 * Looks up the two system services once, at construction, and reads from them on each call.
 */
package be.meltemex.start2run.utils

import android.content.Context
import android.os.BatteryManager
import android.os.PowerManager

/**
 * Reads the battery level and whether the app is exempted from battery optimisation.
 */
class PowerManagerHelper(context: Context) {

    private val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    private val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
    private val packageName = context.packageName

    /**
     * Read fresh on every access, so it follows a change the user makes in the system settings.
     */
    val isIgnoringBatteryOptimizations: Boolean
        get() = powerManager.isIgnoringBatteryOptimizations(packageName)

    fun getBatteryPercentage(): Int = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
}
