/*
 * Callbacks that report new user locations and changes in GPS status.
 */
package be.meltemex.start2run.service

import be.meltemex.start2run.service.model.gps.GPSStatus
import be.meltemex.start2run.service.model.gps.LocationWrapper

interface IGPSTrackingListener {
    fun onUserLocationChanged(locationWrapper: LocationWrapper)
    fun onGPSStatusChanged(gpsStatus: GPSStatus)
}
