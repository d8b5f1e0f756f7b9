/*
 * Groups one run session entity with seven lists of its related rows, so callers get the session
 * and its recorded data as one value. Nothing here checks that the list entries belong to
 * runSession, so whoever builds the value must supply matching rows.
 */
package be.meltemex.start2run.database.model

import be.meltemex.start2run.database.entities.RunSessionEntity
import be.meltemex.start2run.database.entities.RunSessionEventEntity
import be.meltemex.start2run.database.entities.RunSessionHeartRateEntity
import be.meltemex.start2run.database.entities.RunSessionHeartRateZoneEntity
import be.meltemex.start2run.database.entities.RunSessionMetaEntity
import be.meltemex.start2run.database.entities.RunSessionRawWayPointEntity
import be.meltemex.start2run.database.entities.RunSessionSegmentEntity
import be.meltemex.start2run.database.entities.RunSessionWayPointEntity

/**
 * As a data class, equality and hashCode cover all eight properties and compare the lists element
 * by element.
 */
data class RunSessionWithWayPoints(
    val runSession: RunSessionEntity,
    val wayPoints: List<RunSessionWayPointEntity>,
    val meta: List<RunSessionMetaEntity>,
    val rawWayPoints: List<RunSessionRawWayPointEntity>,
    val events: List<RunSessionEventEntity>,
    val heartRates: List<RunSessionHeartRateEntity>,
    val heartRateZones: List<RunSessionHeartRateZoneEntity>,
    val segments: List<RunSessionSegmentEntity>
)
