/*
 * Stores a processed waypoint of a run session, with position, speed, pause flag, heart rate and
 * the derived kCal, distance and timePassed values.
 */
package be.meltemex.start2run.database.entities

import be.meltemex.start2run.service.model.gps.WayPoint

/**
 * Rows are grouped per session by runSessionStartedAt, and the WayPoint's timestamp is stored in
 * time.
 */
data class RunSessionWayPointEntity(
    val runSessionStartedAt: Long,
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    val time: Long,
    val speed: Float,
    val kCal: Int,
    val distance: Int,
    val timePassed: Long,
    val isPaused: Boolean,
    val heartRate: Int?
) {

    // kCal, distance and timePassed start at zero
    constructor(runSessionStartedAt: Long, wayPoint: WayPoint) : this(
        runSessionStartedAt,
        wayPoint.latitude,
        wayPoint.longitude,
        wayPoint.altitude,
        wayPoint.timestamp,
        wayPoint.speed,
        0,
        0,
        0L,
        wayPoint.isPaused,
        wayPoint.heartRate)
}
