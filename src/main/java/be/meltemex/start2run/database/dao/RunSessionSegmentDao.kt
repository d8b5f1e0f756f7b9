/*
 * Room interface that inserts a session's segments as one batch and updates a single segment row,
 * matched on its primary key.
 */
package be.meltemex.start2run.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Update
import be.meltemex.start2run.database.entities.RunSessionSegmentEntity
import io.reactivex.Completable

@Dao
interface RunSessionSegmentDao {

    @Insert
    fun insert(segments: List<RunSessionSegmentEntity>): Completable

    @Update
    fun update(segment: RunSessionSegmentEntity): Completable
}
