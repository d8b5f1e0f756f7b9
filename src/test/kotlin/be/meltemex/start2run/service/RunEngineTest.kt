package be.meltemex.start2run.service

import android.Manifest
import android.content.ComponentCallbacks2
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.first
import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.model.LimitType
import be.meltemex.start2run.model.RunSessionEventType
import be.meltemex.start2run.model.RunSessionMeta
import be.meltemex.start2run.model.Segment
import be.meltemex.start2run.model.TrainingPartialCurrentUser
import be.meltemex.start2run.model.TrainingSession
import be.meltemex.start2run.model.TrainingSessionConnectionState
import be.meltemex.start2run.model.TrainingSessionType
import be.meltemex.start2run.model.TrainingState
import be.meltemex.start2run.model.UnsavedRunSession
import be.meltemex.start2run.service.model.gps.GPSStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The run engine, through the service that runs it: location fixes from the platform's location manager (outdoors)
 * or the distance the runner enters (indoors) drive a run, which is kept on the device.
 */
@RunWith(RobolectricTestRunner::class)
class RunEngineTest {

    private val app = RuntimeEnvironment.getApplication()
    private val locationManager = app.getSystemService(LocationManager::class.java)

    private val states = mutableListOf<TrainingState>()
    private val connectionStates = mutableListOf<TrainingSessionConnectionState>()
    private var session: TrainingSession? = null

    private fun startService(trainingType: TrainingSessionType, training: TrainingPartialCurrentUser?) =
        Robolectric.buildService(TrainingBackgroundService::class.java, TrainingBackgroundService.getIntent(app, training, trainingType, null))
            .create().startCommand(0, 1).also { controller ->
                val binder = controller.get().onBind(TrainingBackgroundService.getIntent(app, training, trainingType, null))
                        as TrainingBackgroundService.TrainingSessionServiceBinder
                binder.getTrainingStateObservable().subscribe { states += it }
                binder.getTrainingSessionObservable().subscribe { session = it }
                binder.getTrainingConnectionStateObservable().subscribe { connectionStates += it }
            }

    // The engine's timers run in real time and report on the main looper
    private fun waitFor(seconds: Long = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out; states: $states" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    // A GPS fix, one second after the last one
    private fun sendFix(latitude: Double, longitude: Double) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            accuracy = 5f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun keptRun(): UnsavedRunSession? =
        DataManager.getRunSessionsFromCache().first().singleOrNull { it.startedAt == session?.startTime }

    @Test
    fun anOutdoorTrainingRunsItsSegmentsOnTheLocationFixesAndIsKeptOnTheDevice() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val training = TrainingPartialCurrentUser(
            7, "Lesson 1", "", 0, LimitType.NONE, null, LimitType.TIME, 2, 1, null, 3, 0, listOf(
                Segment(1, "core", LimitType.TIME, 2, IntensityLevel.WALKING, 0),
                Segment(2, "core", LimitType.DISTANCE, 30, IntensityLevel.JOGGING, 0)
            )
        )
        startService(TrainingSessionType.OUTDOOR, training)
        assertEquals(listOf(TrainingState.NO_GPS), states)

        // A precise fix: the coach starts and counts down, then the run starts with the first segment
        sendFix(51.05, 3.72)
        assertEquals(TrainingSessionConnectionState.Gps::class.java, connectionStates.last().javaClass)
        assertEquals(GPSStatus.HIGHEST_QUALITY, (connectionStates.last() as TrainingSessionConnectionState.Gps).state)
        assertEquals(
            listOf(TrainingState.NO_GPS, TrainingState.STARTING, TrainingState.READY, TrainingState.PREPARE, TrainingState.COUNTDOWN),
            states
        )
        waitFor { states.last() == TrainingState.STARTED }
        assertEquals(IntensityLevel.WALKING, session!!.activeSegment?.intensityLevel)

        // The time segment ends by itself; the distance segment on the distance run
        waitFor { session!!.activeSegmentIndex == 1 }
        var latitude = 51.05
        repeat(8) {
            if (states.last() == TrainingState.STARTED) {
                latitude += 0.00011
                sendFix(latitude, 3.72)
            }
        }
        assertEquals(TrainingState.STOPPED, states.last())
        val run = session!!
        assertTrue(run.isCompleted)
        assertTrue("distance ${run.distance}", run.distance >= 30)

        waitFor { keptRun()?.events?.any { it.type == RunSessionEventType.END } == true }
        val kept = keptRun()!!
        assertEquals(7, kept.trainingId)
        assertEquals("outdoor", kept.type)
        assertTrue(kept.completed)
        assertEquals(run.distance.toFloat(), kept.distance)
        assertEquals(listOf(RunSessionEventType.START, RunSessionEventType.END), kept.events.map { it.type })
        assertTrue(kept.wayPoints.size >= 3)
        assertTrue(kept.rawWayPoints.size >= kept.wayPoints.size)
        assertEquals(2, kept.segments!!.first { it.segmentId == 1 }.time)
        assertTrue(kept.segments!!.first { it.segmentId == 2 }.distance >= 30)
    }

    @Test
    fun anIndoorFreeRunPausesAndEndsWithTheDistanceTheRunnerEnters() {
        val service = startService(TrainingSessionType.INDOOR, null)
        val binder = service.get().onBind(TrainingBackgroundService.getIntent(app, null, TrainingSessionType.INDOOR, null))
                as TrainingBackgroundService.TrainingSessionServiceBinder
        assertEquals(TrainingSessionConnectionState.Indoor, connectionStates.last())
        waitFor { states.last() == TrainingState.STARTED }
        assertTrue(session!!.isFreeTraining())

        binder.pauseTraining()
        assertEquals(TrainingState.PAUSED, states.last())
        binder.resumeTraining()
        assertEquals(TrainingState.STARTED, states.last())
        service.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)

        // Indoors the runner enters the distance, which ends the run
        binder.startUpdateDistanceState()
        assertEquals(TrainingState.UPDATING_DISTANCE, states.last())
        binder.cancelUpdateDistanceState()
        assertEquals(TrainingState.STARTED, states.last())
        binder.startUpdateDistanceState()
        binder.updateTrainingDistance(2500)
        assertEquals(TrainingState.STOPPED, states.last())
        assertEquals(2500.0, session!!.distance, 0.0)
        assertTrue(session!!.kcal > 0)

        waitFor { keptRun()?.events?.any { it.type == RunSessionEventType.END } == true && keptRun()?.distance == 2500f }
        val kept = keptRun()!!
        assertEquals("indoor", kept.type)
        assertEquals(null, kept.trainingId)
        assertEquals(
            listOf("START", "PAUSE", "RESUME", "PAUSE", "RESUME", "PAUSE", "END"),
            kept.events.map { it.type.name }
        )
        assertEquals("true", kept.meta[RunSessionMeta.META_MEMORY_WARNING])
        assertTrue(kept.meta.containsKey(RunSessionMeta.META_BATTERY_END))
    }
}
