/*
 * Room interface for treadmill_history rows. It offers a deferred insert, an update matched on the
 * primary key, and a Flowable that re-emits the whole table after each change.
 */
package be.meltemex.start2run.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import be.meltemex.start2run.database.entities.TreadmillHistoryEntity
import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface TreadmillHistoryDao {

    @Insert
    fun insert(treadmillHistory: TreadmillHistoryEntity): Completable

    @Update
    fun update(treadmillHistory: TreadmillHistoryEntity): Completable

    @Query("SELECT * FROM treadmill_history")
    fun getTreadmillHistory(): Flowable<List<TreadmillHistoryEntity>>
}
