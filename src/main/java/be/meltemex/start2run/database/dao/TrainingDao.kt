/*
 * Room data access for trainings, looked up and deleted by their integer id.
 */
package be.meltemex.start2run.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import be.meltemex.start2run.database.entities.TrainingEntity
import be.meltemex.start2run.database.model.TrainingWithSegments
import io.reactivex.Maybe

@Dao
interface TrainingDao {

    /**
     * These writes block and return nothing, so callers must run them off the main thread.
     */
    @Insert
    fun insert(training: TrainingEntity)

    @Query("DELETE FROM trainings WHERE id = :id")
    fun delete(id: Int)

    /**
     * The Maybe completes empty when no training has this id.
     */
    @Transaction
    @Query("SELECT * FROM trainings WHERE id = :id")
    fun getTraining(id: Int): Maybe<TrainingWithSegments>
}
