/*
 * Holds one recorded location sample with position, motion, accuracy, pause state, location status
 * and optional heart rate, and can be built from a stored RunSessionRawWayPointEntity.
 */
package be.meltemex.start2run.model

import be.meltemex.start2run.database.entities.RunSessionRawWayPointEntity
import be.meltemex.start2run.service.model.gps.LocationStatus

/**
 * The last four properties are nullable, so a sample may lack status, status info, provider or
 * heart rate.
 */
data class RawWayPoint(
    val time: Long,
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    val speed: Float,
    val horizontalAccuracy: Float,
    val verticalAccuracy: Float,
    val bearing: Float,
    val paused: Boolean,
    val locationStatus: LocationStatus?,
    val locationStatusInfo: String?,
    val locationProvider: String?,
    val heartRate: Int?
) {
    /**
     * Copies each entity field one to one; the entity's isPaused is the only field that maps to a
     * differently named property, paused.
     */
    constructor(rawWayPoint: RunSessionRawWayPointEntity) : this(
        time = rawWayPoint.time,
        latitude = rawWayPoint.latitude,
        longitude = rawWayPoint.longitude,
        altitude = rawWayPoint.altitude,
        speed = rawWayPoint.speed,
        horizontalAccuracy = rawWayPoint.horizontalAccuracy,
        verticalAccuracy = rawWayPoint.verticalAccuracy,
        bearing = rawWayPoint.bearing,
        paused = rawWayPoint.isPaused,
        locationStatus = rawWayPoint.locationStatus,
        locationStatusInfo = rawWayPoint.locationStatusInfo,
        locationProvider = rawWayPoint.locationProvider,
        heartRate = rawWayPoint.heartRate
    )
}
