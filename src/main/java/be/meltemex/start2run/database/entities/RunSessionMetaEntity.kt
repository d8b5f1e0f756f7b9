/*
 * Room entity storing free-form string key/value pairs per run session. Each key appears once per
 * session start time, and RunSessionMetaDao deletes all of a session's keys together.
 */
package be.meltemex.start2run.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(
    tableName = "run_session_meta",
    primaryKeys = ["run_session_started_at", "key"]
)
data class RunSessionMetaEntity(
    @ColumnInfo(name = "run_session_started_at")
    val runSessionStartedAt: Long,
    val key: String,
    val value: String
)
