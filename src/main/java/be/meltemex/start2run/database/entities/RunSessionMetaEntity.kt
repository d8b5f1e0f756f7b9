/*
 * Room row for free-form name and value pairs attached to a run session.
 */
package be.meltemex.start2run.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Each session holds at most one value for each name.
 */
@Entity(
    tableName = "run_session_meta",
    primaryKeys = ["run_session_started_at", "name"]
)
data class RunSessionMetaEntity(
    @ColumnInfo(name = "run_session_started_at")
    val runSessionStartedAt: Long,
    @ColumnInfo(name = "name")
    val key: String,
    val value: String
)
