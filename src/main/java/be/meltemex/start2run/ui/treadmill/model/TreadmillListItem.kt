/*
 * Pairs a scanned Bluetooth device with its selection flag; equality compares both.
 */
package be.meltemex.start2run.ui.treadmill.model

import be.meltemex.start2run.utils.BluetoothScannerHelper

data class TreadmillListItem(val device: BluetoothScannerHelper.BluetoothDevice, val isSelected: Boolean)
