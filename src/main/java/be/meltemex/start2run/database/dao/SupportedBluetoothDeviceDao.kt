/*
 * Room data access for the list of supported Bluetooth devices, with single and bulk inserts, a
 * full clear and a Flowable of all rows.
 */
package be.meltemex.start2run.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import be.meltemex.start2run.database.entities.SupportedBluetoothDeviceEntity
import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface SupportedBluetoothDeviceDao {

    @Insert
    fun insert(device: SupportedBluetoothDeviceEntity): Completable

    /**
     * Uses Room's default abort strategy, so a duplicate key makes the returned Completable fail.
     */
    @Insert
    fun insert(devices: List<SupportedBluetoothDeviceEntity>): Completable

    @Query("DELETE FROM supported_bluetooth_devices")
    fun deleteAll(): Completable

    @Query("SELECT * FROM supported_bluetooth_devices")
    fun getDevices(): Flowable<List<SupportedBluetoothDeviceEntity>>
}
