/*
 * Room entity for one heart-rate sample taken during a run, with the distance at that moment. It
 * is keyed by session start and sample time, so a session holds at most one sample per time value.
 */
package be.meltemex.start2run.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(
    tableName = "run_session_heart_rate",
    primaryKeys = ["run_session_started_at", "time"]
)
data class RunSessionHeartRateEntity(
    @ColumnInfo(name = "run_session_started_at")
    val runSessionStartedAt: Long,
    @ColumnInfo(name = "heart_rate")
    val heartRate: Int,
    val distance: Double,
    val time: Long
)
