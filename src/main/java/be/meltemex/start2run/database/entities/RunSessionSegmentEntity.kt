/*
 * Holds one segment result of a run session: its time, distance and intensity level.
 */
package be.meltemex.start2run.database.entities

import be.meltemex.start2run.model.IntensityLevel

data class RunSessionSegmentEntity(
    val segmentId: Int,
    val runSessionStartedAt: Long,
    val time: Int,
    val distance: Double,
    val intensityLevel: IntensityLevel
)
