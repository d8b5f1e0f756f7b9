/*
 * Turns stored run-session active-time intervals into start, pause, resume and end events during a
 * schema migration. The three methods are meant to run in order: read every row of
 * run_session_active_time, convert the rows into events grouped by session, then insert the events
 * into run_session_event. Only the final step writes, and the old table is left untouched here.
 */
package be.meltemex.start2run.database.migrations

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteDatabase
import be.meltemex.start2run.database.Converters
import be.meltemex.start2run.database.entities.RunSessionEventEntity
import be.meltemex.start2run.model.RunSessionEventType

class ActiveTimesToEventsMigrationHelper(
    private val database: SupportSQLiteDatabase
) {
    /**
     * One row of run_session_active_time: the owning session's start key plus one interval's start
     * and end.
     */
    class OldActiveTime(
        val runSessionStartedAt: Long,
        val startTime: Long,
        val endTime: Long
    )

    fun getOldActiveTimesFromDatabase(): List<OldActiveTime> {
        val dbQuery = SimpleSQLiteQuery("SELECT * FROM run_session_active_time")
        val cursor = database.query(dbQuery)

        val runSessionStartedAtColumnIndex = cursor.getColumnIndex("run_session_started_at")
        val startTimeColumnIndex = cursor.getColumnIndex("start_time")
        val endTimeColumnIndex = cursor.getColumnIndex("end_time")

        val oldActiveTimes = mutableListOf<OldActiveTime>()

        /**
         * An empty table makes moveToFirst false, so the loop is skipped and an empty list is
         * returned.
         */
        if (cursor.moveToFirst()) {
            do {
                val runSessionStartedAt = cursor.getLong(runSessionStartedAtColumnIndex)
                val startTime = cursor.getLong(startTimeColumnIndex)
                val endTime = cursor.getLong(endTimeColumnIndex)
                oldActiveTimes.add(OldActiveTime(runSessionStartedAt, startTime, endTime))
            } while (cursor.moveToNext())
        }

        cursor.close()

        return oldActiveTimes
    }

    fun convertOldActiveTimesToEvents(oldActiveTimes: List<OldActiveTime>): MutableList<RunSessionEventEntity> {
        val events = mutableListOf<RunSessionEventEntity>()

        // We create groups of the same ones (starting at the same time) because they can contain multiple sequences,
        // and we cant treat them individually (only the first one should start and only the last one should end the session)
        val sequenceGroups = mutableMapOf<Long,MutableList<OldActiveTime>>()
        // Grouping keeps the order in which rows were read, so the query's row order decides which
        // interval counts as first or last.
        oldActiveTimes.forEach { oldActiveTime ->
            sequenceGroups.getOrPut(oldActiveTime.runSessionStartedAt) { mutableListOf() }.add(oldActiveTime)
        }

        // Example: a session with intervals A then B gives START at A.start, PAUSE at A.end,
        // RESUME at B.start and END at B.end; a single interval gives only START and END.
        sequenceGroups.forEach { (_, oldActiveTimesInGroup) ->
            oldActiveTimesInGroup.forEachIndexed { index, item ->
                val start = RunSessionEventEntity(
                    item.runSessionStartedAt,
                    if (index == 0) RunSessionEventType.START else RunSessionEventType.RESUME,
                    item.startTime,
                )

                events.add(start)

                val end = RunSessionEventEntity(
                    item.runSessionStartedAt,
                    if (index == oldActiveTimesInGroup.lastIndex) RunSessionEventType.END else RunSessionEventType.PAUSE,
                    item.endTime,
                )

                events.add(end)
            }
        }

        return events
    }

    /**
     * event_type is written as the string that Converters.eventTypeToString produces.
     */
    fun insertEventsInDatabase(events: MutableList<RunSessionEventEntity>) {
        val converters = Converters()
        val rows = events.map {
            val values = ContentValues()
            values.put("run_session_started_at", it.runSessionStartedAt)
            values.put("event_type", converters.eventTypeToString(it.eventType))
            values.put("time", it.time)
            values
        }

        // The key is session plus time, so duplicates are skipped. For example, if A ends exactly
        // when B starts, the PAUSE is kept and the RESUME at that time is dropped.
        rows.forEach { values ->
            database.insert("run_session_event", SQLiteDatabase.CONFLICT_IGNORE, values)
        }
    }
}
