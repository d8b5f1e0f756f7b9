/*
 * Room interface inserting one way point; the write happens only when the returned Completable is
 * subscribed.
 */
package be.meltemex.start2run.database.dao

import androidx.room.Dao
import androidx.room.Insert
import be.meltemex.start2run.database.entities.RunSessionWayPointEntity
import io.reactivex.Completable

@Dao
interface RunSessionWayPointDao {

    @Insert
    fun insert(wayPoint: RunSessionWayPointEntity): Completable
}
