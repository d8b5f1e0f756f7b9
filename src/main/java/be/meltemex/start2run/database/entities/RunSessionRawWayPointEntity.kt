/*
 * Stores one unprocessed GPS fix from a run session as a flat row: position, speed, bearing,
 * accuracies, pause flag, optional location status, provider and heart rate. Each row points to
 * its session through runSessionStartedAt, the session's start time.
 */
package be.meltemex.start2run.database.entities

import be.meltemex.start2run.model.RawWayPoint
import be.meltemex.start2run.service.model.gps.LocationStatus

data class RunSessionRawWayPointEntity(
    val runSessionStartedAt: Long,
    val time: Long,
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    val speed: Float,
    val horizontalAccuracy: Float,
    val verticalAccuracy: Float,
    val bearing: Float,
    val isPaused: Boolean,
    val locationStatus: LocationStatus?,
    val locationStatusInfo: String?,
    val locationProvider: String?,
    val heartRate: Int?
) {

    /**
     * Builds a row by copying a RawWayPoint field for field under the given session start time;
     * the model's paused value becomes isPaused.
     */
    constructor(runSessionStartedAt: Long, rawWayPoint: RawWayPoint) : this(
        runSessionStartedAt,
        rawWayPoint.time,
        rawWayPoint.latitude,
        rawWayPoint.longitude,
        rawWayPoint.altitude,
        rawWayPoint.speed,
        rawWayPoint.horizontalAccuracy,
        rawWayPoint.verticalAccuracy,
        rawWayPoint.bearing,
        rawWayPoint.paused,
        rawWayPoint.locationStatus,
        rawWayPoint.locationStatusInfo,
        rawWayPoint.locationProvider,
        rawWayPoint.heartRate
    )
}
