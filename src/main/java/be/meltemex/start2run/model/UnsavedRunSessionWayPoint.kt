/*
 * Holds one GPS point in a single shape, built either from a live way point or from a stored
 * database row, so both sources can be handled alike.
 */
package be.meltemex.start2run.model

import be.meltemex.start2run.database.entities.RunSessionWayPointEntity
import be.meltemex.start2run.service.model.gps.WayPoint

data class UnsavedRunSessionWayPoint(
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    val time: Long,
    val speed: Float,
    val paused: Boolean,
    val heartRate: Int?
) {
    /**
     * Copies the live way point by position, with its timestamp becoming time and isPaused
     * becoming paused.
     */
    constructor(wayPoint: WayPoint) : this(wayPoint.latitude, wayPoint.longitude, wayPoint.altitude,
        wayPoint.timestamp, wayPoint.speed, wayPoint.isPaused, wayPoint.heartRate)

    /**
     * Copies a stored row field by field, with isPaused becoming paused.
     */
    constructor(wayPoint: RunSessionWayPointEntity) : this(wayPoint.latitude, wayPoint.longitude, wayPoint.altitude,
        wayPoint.time, wayPoint.speed, wayPoint.isPaused, wayPoint.heartRate)
}
