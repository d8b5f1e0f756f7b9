/*
 * Room interface inserting one heart-rate sample; a duplicate session-start-and-time pair makes
 * the deferred insert fail.
 */
package be.meltemex.start2run.database.dao

import androidx.room.Dao
import androidx.room.Insert
import be.meltemex.start2run.database.entities.RunSessionHeartRateEntity
import io.reactivex.Completable

@Dao
interface RunSessionHeartRateDao {

    @Insert
    fun insert(heartRate: RunSessionHeartRateEntity): Completable
}
