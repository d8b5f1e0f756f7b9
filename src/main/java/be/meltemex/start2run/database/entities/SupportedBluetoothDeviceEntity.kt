/*
 * Room table of supported Bluetooth device ids; each id is supplied by the caller and stored once.
 */
package be.meltemex.start2run.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "supported_bluetooth_devices")
data class SupportedBluetoothDeviceEntity(
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "device_id")
    val deviceId: Long
)
