/*
 * Room interface inserting a session's heart-rate zones in one call; a repeated
 * session-and-intensity pair aborts the insert.
 */
package be.meltemex.start2run.database.dao

import androidx.room.Dao
import androidx.room.Insert
import be.meltemex.start2run.database.entities.RunSessionHeartRateZoneEntity
import io.reactivex.Completable

@Dao
interface RunSessionHeartRateZoneDao {

    @Insert
    fun insert(heartRateZones: List<RunSessionHeartRateZoneEntity>): Completable
}
