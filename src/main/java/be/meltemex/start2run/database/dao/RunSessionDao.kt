/*
 * Room data access for run_sessions: writes return Completables that do their work when
 * subscribed, and reads stream all sessions with their way points.
 */
package be.meltemex.start2run.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import be.meltemex.start2run.database.entities.RunSessionEntity
import be.meltemex.start2run.database.model.RunSessionWithWayPoints
import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface RunSessionDao {

    @Insert
    fun insert(runSession: RunSessionEntity): Completable

    @Update
    fun update(runSession: RunSessionEntity): Completable

    /**
     * Sessions are identified by their start timestamp, the table's primary key, so this removes
     * at most one row.
     */
    @Query("DELETE FROM run_sessions WHERE started_at = :runSessionStartedAt")
    fun delete(runSessionStartedAt: Long): Completable

    @Query("DELETE FROM run_sessions")
    fun deleteAll(): Completable

    /**
     * Runs each emission's reads in one transaction so the way points match their sessions.
     */
    @Transaction
    @Query("SELECT * FROM run_sessions")
    fun getRunSessions(): Flowable<List<RunSessionWithWayPoints>>
}
