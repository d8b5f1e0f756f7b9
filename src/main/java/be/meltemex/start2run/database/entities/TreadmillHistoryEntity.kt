/*
 * Room table of treadmill device addresses with their last connection time; the address is the
 * key, so one row per device.
 */
package be.meltemex.start2run.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "treadmill_history")
data class TreadmillHistoryEntity(
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "device_address")
    val deviceAddress: String,
    @ColumnInfo(name = "last_connection_time")
    val lastConnectionTime: Long
)
