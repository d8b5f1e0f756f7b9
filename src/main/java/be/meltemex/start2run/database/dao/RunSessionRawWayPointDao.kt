/*
 * Room interface inserting one raw way point per call; the write waits until the Completable is
 * subscribed.
 */
package be.meltemex.start2run.database.dao

import androidx.room.Dao
import androidx.room.Insert
import be.meltemex.start2run.database.entities.RunSessionRawWayPointEntity
import io.reactivex.Completable

@Dao
interface RunSessionRawWayPointDao {

    @Insert
    fun insert(rawWayPoint: RunSessionRawWayPointEntity): Completable
}
