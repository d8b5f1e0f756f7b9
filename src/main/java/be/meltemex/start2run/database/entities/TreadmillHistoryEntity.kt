package be.meltemex.start2run.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "treadmill_history")
data class TreadmillHistoryEntity(
    @PrimaryKey(autoGenerate = false)
    val deviceAddress: String,
    val lastConnectionTime: Long
)
