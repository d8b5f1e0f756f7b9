/*
 * Declares the single insert of a run session event row, returned as an RxJava Completable.
 */
package be.meltemex.start2run.database.dao

import androidx.room.Dao
import androidx.room.Insert
import be.meltemex.start2run.database.entities.RunSessionEventEntity
import io.reactivex.Completable

@Dao
interface RunSessionEventDao {

    @Insert
    fun insert(event: RunSessionEventEntity): Completable
}
