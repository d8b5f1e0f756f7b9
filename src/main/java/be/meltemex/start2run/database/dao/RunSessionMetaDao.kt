/*
 * Room interface that writes a batch of key/value meta rows for a run session and removes them by
 * the session's start time.
 */
package be.meltemex.start2run.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import be.meltemex.start2run.database.entities.RunSessionMetaEntity
import io.reactivex.Completable

@Dao
interface RunSessionMetaDao {

    @Insert
    fun insert(meta: List<RunSessionMetaEntity>): Completable

    /**
     * Since the key is start time plus key name, this drops every meta row of that session at
     * once.
     */
    @Query("DELETE FROM run_session_meta WHERE run_session_started_at = :runSessionStartedAt")
    fun delete(runSessionStartedAt: Long): Completable
}
