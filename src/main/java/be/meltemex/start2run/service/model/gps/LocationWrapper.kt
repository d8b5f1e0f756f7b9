/*
 * Bundles a raw Android fix with its time, validity verdict, GPS quality and an optional predicted
 * position.
 */
package be.meltemex.start2run.service.model.gps

import android.location.Location
import be.meltemex.start2run.utils.location.LatLng

class LocationWrapper(
    val location: Location,
    val locationTimeMillis: Long,
    val status: LocationStatus,
    val statusInfo: String?,
    val gpsStatus: GPSStatus,
    val predictedPosition: LatLng?
) {
    fun getPosition(usePredictedLocations: Boolean): LatLng?{
        // Uses the raw fix coordinates when prediction is off or no predicted position exists.
        if(usePredictedLocations && predictedPosition != null) return predictedPosition
        return LatLng(location.latitude, location.longitude)
    }
}
