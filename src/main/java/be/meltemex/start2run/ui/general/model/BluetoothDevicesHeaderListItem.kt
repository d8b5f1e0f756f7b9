/*
 * Holds a list header's title and whether scanning runs, defaulting false.
 */
package be.meltemex.start2run.ui.general.model

data class BluetoothDevicesHeaderListItem(val title: String, val isScanning: Boolean = false)
