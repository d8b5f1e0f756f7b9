/*
 * Persists one segment of a training plan, with its type, limit type and limit value, intensity
 * level and weight, linked to its training by trainingId.
 */
package be.meltemex.start2run.database.entities

import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.model.LimitType
import be.meltemex.start2run.model.Segment

data class SegmentEntity(
    val id: Int,
    val type: String,
    val limitType: LimitType,
    val limit: Int,
    val intensityLevel: IntensityLevel,
    val weight: Int,
    val trainingId: Int
) {

    /**
     * Copies every field of the Segment and appends the given trainingId as the last field.
     */
    constructor(trainingId: Int, segment: Segment) : this(
        segment.id,
        segment.type,
        segment.limitType,
        segment.limit,
        segment.intensityLevel,
        segment.weight,
        trainingId)
}
