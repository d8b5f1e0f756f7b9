/*
 * Bundles a monitor device with separate connected and connecting flags; nothing stops both being
 * true at once.
 */
package be.meltemex.start2run.ui.heartrate.model

import be.meltemex.start2run.model.HeartRateMonitorDevice

data class HeartRateMonitorListItem(
    val heartRateMonitorDevice: HeartRateMonitorDevice,
    val isConnected: Boolean,
    val isConnecting: Boolean
)
