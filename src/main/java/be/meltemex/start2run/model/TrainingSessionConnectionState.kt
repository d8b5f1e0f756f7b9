/*
 * Describes what a running training session is connected to: a treadmill's Bluetooth state, a GPS
 * status, or nothing when indoors.
 */
package be.meltemex.start2run.model

import be.meltemex.start2run.service.model.gps.GPSStatus
import be.meltemex.start2run.utils.BluetoothDeviceHelper

sealed class TrainingSessionConnectionState {
    class Treadmill(val state: BluetoothDeviceHelper.ConnectionState) : TrainingSessionConnectionState()
    class Gps(val state: GPSStatus) : TrainingSessionConnectionState()
    object Indoor : TrainingSessionConnectionState()
}
