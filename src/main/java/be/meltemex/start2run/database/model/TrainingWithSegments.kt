/*
 * Pairs a training entity with its segment entities so both are handled as one data-class value.
 */
package be.meltemex.start2run.database.model

import be.meltemex.start2run.database.entities.SegmentEntity
import be.meltemex.start2run.database.entities.TrainingEntity

data class TrainingWithSegments(
    val training: TrainingEntity,
    val segments: List<SegmentEntity>
)
