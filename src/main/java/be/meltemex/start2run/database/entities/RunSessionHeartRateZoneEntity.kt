/*
 * Room entity giving the min and max heart rate of one intensity level for a run session. Keyed on
 * session start plus level, it allows one range per level, and RunSessionHeartRateZoneDao inserts
 * these as a list.
 */
package be.meltemex.start2run.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import be.meltemex.start2run.model.IntensityLevel

@Entity(
    tableName = "run_session_heart_rate_zone",
    primaryKeys = ["run_session_started_at", "intensity_level"]
)
data class RunSessionHeartRateZoneEntity(
    @ColumnInfo(name = "run_session_started_at")
    val runSessionStartedAt: Long,
    @ColumnInfo(name = "intensity_level")
    val intensityLevel: IntensityLevel,
    val min: Int,
    val max: Int
)
