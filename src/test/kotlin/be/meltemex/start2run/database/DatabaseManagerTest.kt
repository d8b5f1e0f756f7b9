/*
 * Saves one run with its events, way points and heart rates in the database, reads it back through
 * UnsavedRunSession and deletes it. The derived values checked come from the events and recordings
 * inserted here.
 */
package be.meltemex.start2run.database

import android.location.Location

import be.meltemex.start2run.model.RunSessionEvent
import be.meltemex.start2run.model.RunSessionEventType
import be.meltemex.start2run.model.TrainingSession
import be.meltemex.start2run.model.TrainingSessionType
import be.meltemex.start2run.model.UnsavedRunSession
import be.meltemex.start2run.service.model.gps.WayPoint
import be.meltemex.start2run.utils.location.LatLng
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The plain Application skips the app's own startup, so DatabaseManager is initialised in the test
 * itself.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DatabaseManagerTest {

    private fun Completable.await() = subscribeOn(Schedulers.io()).blockingAwait()

    @Test
    fun runSessionIsSavedWithItsRecordingsAndReadBack() {
        DatabaseManager.init(RuntimeEnvironment.getApplication())
        val database = DatabaseManager.getInstance()
        // The start time is also the key under which every recording below is stored.
        val start = 1_700_000_000_000L
        val session = TrainingSession(null, TrainingSessionType.OUTDOOR, 3, start).apply {
            events += listOf(
                RunSessionEvent(RunSessionEventType.START, start),
                RunSessionEvent(RunSessionEventType.PAUSE, start + 60_000),
                RunSessionEvent(RunSessionEventType.RESUME, start + 90_000),
                RunSessionEvent(RunSessionEventType.END, start + 150_000)
            )
            endTime = start + 150_000
            distance = 480.0
            heartRates += listOf(120, 150)
        }

        // The session goes in first; each recording is then inserted and awaited one after
        // another, keyed by start.
        database.insertRunSession(session).await()
        session.events.forEach { database.insertRunSessionEvent(start, it.type, it.timestamp).await() }
        listOf(0L, 30_000L).forEachIndexed { index, offset ->
            val location = Location("gps").apply { latitude = 51.0 + index; longitude = 4.0; altitude = 12.0; speed = 3f }
            database.insertWayPoint(start, WayPoint(location, LatLng(51.0 + index, 4.0), start + offset, false, 140)).await()
        }
        database.insertRunSessionHeartRate(start, 120, 100.0, start + 10_000).await()
        database.insertRunSessionHeartRate(start, 150, 400.0, start + 20_000).await()

        val saved = database.getRunSessions().subscribeOn(Schedulers.io()).blockingFirst().single()
        val unsaved = UnsavedRunSession(saved)

        assertEquals(start, unsaved.startedAt)
        assertEquals(start + 150_000, unsaved.endedAt)
        assertEquals(480f, unsaved.distance)
        // 150 s from start to end minus the 30 s pause gives 120 s.
        assertEquals(120L, unsaved.effectiveTime)
        // 480 m over 120 s gives 4.
        assertEquals(4f, unsaved.averageSpeed)
        // (120 + 150) / 2 gives 135.
        assertEquals(135f, unsaved.averageHeartBeat)
        assertEquals(150, unsaved.maxHeartBeat)
        assertEquals("outdoor", unsaved.type)
        assertEquals(listOf(51.0, 52.0), unsaved.wayPoints.map { it.latitude })
        assertEquals(session.events, unsaved.events)
        assertEquals(listOf(120, 150), unsaved.heartRateData.map { it.heartRate })

        // After deletion the list stream emits an empty list.
        database.deleteRunSession(start).await()
        assertEquals(0, database.getRunSessions().subscribeOn(Schedulers.io()).blockingFirst().size)
    }
}
