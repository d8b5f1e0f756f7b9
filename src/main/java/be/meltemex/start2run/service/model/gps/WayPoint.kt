/*
 * Records one track point: coordinates from the given position, altitude and speed from the raw
 * fix, plus time, pause flag and optional heart rate.
 */
package be.meltemex.start2run.service.model.gps

import android.location.Location
import be.meltemex.start2run.utils.location.LatLng

class WayPoint(
    location: Location,
    position: LatLng,
    val timestamp: Long,
    val isPaused: Boolean,
    val heartRate: Int?
) {
    /**
     * Latitude and longitude may differ from the fix's own.
     */
    val longitude: Double = position.longitude
    val latitude: Double = position.latitude
    val altitude: Double = location.altitude
    val speed: Float = location.speed
    /**
     * Speed and heart rate are left out.
     */
    override fun toString(): String {
        return String.format(
            "timestamp=%s, latitude=%s, longitude=%s, altitude=%s",
            timestamp,
            latitude,
            longitude,
            altitude
        )
    }
}
