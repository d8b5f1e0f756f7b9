/*
 * Room row for one finished or stopped run, keyed by its start time in epoch milliseconds as other
 * run-session tables are. The secondary constructor flattens an in-memory TrainingSession into the
 * stored columns, so a session can be saved through RunSessionDao.insert or update.
 */
package be.meltemex.start2run.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import be.meltemex.start2run.model.TrainingSession
import be.meltemex.start2run.model.TrainingSessionType

/**
 * Two sessions that start in the same millisecond share a key, so inserting the second one fails.
 */
@Entity(
    tableName = "run_sessions",
    primaryKeys = ["started_at"]
)
data class RunSessionEntity(
    @ColumnInfo(name = "trainingId")
    val trainingId: Int?,
    val distance: Float,
    @ColumnInfo(name = "effective_time")
    val effectiveTime: Long,
    @ColumnInfo(name = "average_speed")
    val averageSpeed: Float,
    @ColumnInfo(name = "average_heart_rate")
    val averageHeartRate: Float?,
    @ColumnInfo(name = "max_heart_rate")
    val maxHeartRate: Int?,
    val calories: Int,
    val completed: Boolean,
    @ColumnInfo(name = "started_at")
    val startedAt: Long,
    @ColumnInfo(name = "ended_at")
    val endedAt: Long,
    @ColumnInfo(name = "trace")
    val traceUrl: String?,
    val type: String,
    @ColumnInfo(name = "coach_id")
    val coachId: Int?
) {
    /**
     * Maps the session field by field: OUTDOOR becomes "outdoor" and every other type becomes
     * "indoor". The trace column always starts out null, and the training id is null when the
     * session has no training.
     */
    constructor(trainingSession: TrainingSession) : this(
        trainingId = trainingSession.training?.id,
        distance = trainingSession.distance.toFloat(),
        effectiveTime = trainingSession.calculateEffectiveTime().toLong(),
        averageSpeed = trainingSession.averageSpeed,
        averageHeartRate = trainingSession.averageHeartBeat,
        maxHeartRate = trainingSession.maxHeartBeat,
        calories = trainingSession.kcal,
        completed = trainingSession.isCompleted,
        startedAt = trainingSession.startTime,
        endedAt = trainingSession.endTime,
        traceUrl = null,
        type = if (trainingSession.trainingType == TrainingSessionType.OUTDOOR) "outdoor" else "indoor",
        coachId = trainingSession.coachId
    )
}
