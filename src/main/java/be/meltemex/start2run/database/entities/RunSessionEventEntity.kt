/*
 * Room row for one timed event during a run, linked to its session by start time.
 */
package be.meltemex.start2run.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import be.meltemex.start2run.model.RunSessionEventType

/**
 * A session can hold only one event for each time value.
 */
@Entity(
    tableName = "run_session_event",
    primaryKeys = ["run_session_started_at", "time"]
)
data class RunSessionEventEntity(
    @ColumnInfo(name = "run_session_started_at")
    val runSessionStartedAt: Long,
    @ColumnInfo(name = "event_type")
    val eventType: RunSessionEventType,
    val time: Long
)
