/*
 * Room interface with one blocking batch insert of segments, run on the calling thread.
 */
package be.meltemex.start2run.database.dao

import androidx.room.Dao
import androidx.room.Insert
import be.meltemex.start2run.database.entities.SegmentEntity

@Dao
interface SegmentDao {

    @Insert
    fun insert(segments: List<SegmentEntity>)

}
