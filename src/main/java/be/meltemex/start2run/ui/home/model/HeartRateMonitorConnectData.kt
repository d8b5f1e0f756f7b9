/*
 * Holds the heart rate monitor flags for whether it is connecting and whether it is connected.
 */
package be.meltemex.start2run.ui.home.model

data class HeartRateMonitorConnectData(
    val isConnecting: Boolean,
    val isConnected: Boolean,
)
