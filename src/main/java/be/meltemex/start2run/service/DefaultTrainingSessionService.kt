/*
 * Runs one training session at a time, from its start to its stop. It turns location fixes,
 * treadmill stats, heart rates and a one-second timer into the session's distance, speed, kcal and
 * segment progress. The start is a chain of callbacks: the outdoor GPS wait, the introduction, the
 * session start, the first segment, the countdown and startRunning. Each step checks the state it
 * expects, so a callback that comes after a stop does nothing. Recorded data goes through
 * record(), which holds writes until keepSessionInCache has stored the run. Writes that replace
 * stored rows go through writeInOrder on one single-threaded scheduler.
 */
package be.meltemex.start2run.service

import android.content.Context
import android.location.Location
import android.os.Build
import android.util.Log

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.ITrainingCurrentUser
import be.meltemex.start2run.model.LimitType
import be.meltemex.start2run.model.RawWayPoint
import be.meltemex.start2run.model.RunSessionEvent
import be.meltemex.start2run.model.RunSessionEventType
import be.meltemex.start2run.model.RunSessionMeta
import be.meltemex.start2run.model.RunSessionSegment
import be.meltemex.start2run.model.Segment
import be.meltemex.start2run.model.TrainingSession
import be.meltemex.start2run.model.TrainingSessionConnectionState
import be.meltemex.start2run.model.TrainingSessionType
import be.meltemex.start2run.model.TrainingState
import be.meltemex.start2run.model.UnsavedHeartBeatData
import be.meltemex.start2run.service.model.gps.GPSStatus
import be.meltemex.start2run.service.model.gps.LocationStatus
import be.meltemex.start2run.service.model.gps.LocationWrapper
import be.meltemex.start2run.service.model.gps.WayPoint
import be.meltemex.start2run.utils.LoggingUtils
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.bluetooth.BluetoothConnector
import be.meltemex.start2run.utils.bluetooth.HeartRateDeviceConnectionHelper
import be.meltemex.start2run.utils.location.LatLng
import be.meltemex.start2run.utils.run_session.BatteryHelper
import be.meltemex.start2run.utils.run_session.TrainingInstructionPlayer
import be.meltemex.start2run.utils.run_session.TrainingStateHelper
import be.meltemex.start2run.utils.run_session.TreadmillHelper

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * The run engine: it runs a training's segments in order (or a free run), measures the time, the distance and the
 * speed from the location fixes (outdoors) or from the treadmill, keeps the run and what is recorded during it on
 * the device, has the coach speak, and reports to its listeners.
 *
 * A run goes through the [TrainingState]s: [TrainingState.NO_GPS] (outdoors, until the location is good enough),
 * [TrainingState.STARTING] (the coach's introduction), [TrainingState.READY] (the start of the session is told),
 * [TrainingState.PREPARE] (the first segment is told), [TrainingState.COUNTDOWN], [TrainingState.STARTED] and
 * [TrainingState.PAUSED], [TrainingState.UPDATING_DISTANCE] (the runner enters the distance, indoors) and
 * [TrainingState.STOPPED]. Everything runs on the main thread.
 */
class DefaultTrainingSessionService(private val context: Context) : IGPSTrackingListener,
    HeartRateDeviceConnectionHelper.ConnectionListener {

    /**
     * These listeners get every state, connection, segment and session change; destroy clears
     * them.
     */
    private val listeners = mutableListOf<ITrainingSessionListener>()

    private val gpsTrackingService: IGPSTrackingService = NewGPSTrackerService(context)
    private val treadmillHelper = TreadmillHelper()
    private val trainingStateHelper = TrainingStateHelper()
    private val batteryHelper = BatteryHelper(context)
    /**
     * If getInstance throws, this stays null and the run goes on without heart rate listening;
     * every use goes through a safe call.
     */
    private val heartRateHelper: HeartRateDeviceConnectionHelper? =
        runCatching { HeartRateDeviceConnectionHelper.getInstance() }.getOrNull()

    /**
     * Null until startTrainingSession; most public methods return early on null. It is not reset
     * after the stop, so startTrainingSession on this instance reports the stopped run again.
     */
    private var trainingSession: TrainingSession? = null
    private var instructionPlayer: TrainingInstructionPlayer? = null
    /**
     * Null before the first updateState, so it is in none of the state checks or RECORDING_STATES.
     */
    private var trainingState: TrainingState? = null
    private var connectionState: TrainingSessionConnectionState? = null

    private var timerDisposable: Disposable? = null
    private var countdownDisposable: Disposable? = null
    private val disposables = CompositeDisposable()
    /**
     * Counts only the ticks spent in STARTED, so the periodic session update follows running time,
     * not wall time.
     */
    private var timerTicks = 0

    // The run is kept on the device from its start; what is recorded before it is in the cache waits for it
    private var isSessionInCache = false
    /**
     * Writes requested before the run is stored, kept in request order and replayed by
     * onSessionInCache.
     */
    private val pendingCacheWrites = mutableListOf<(TrainingSession) -> Unit>()

    /**
     * The run's notes as key/value strings; each recordMeta writes a copy of the whole map.
     */
    private val meta = mutableMapOf<String, String>()
    /**
     * Totals per segment id, in insertion order; a segment id met again adds to the same entry.
     */
    private val runSessionSegments = linkedMapOf<Int, RunSessionSegment>()

    /**
     * The last accepted way point; null means the next valid fix only sets it and adds no
     * distance.
     */
    private var lastWayPointPosition: LatLng? = null
    private var lastWayPointTime: Long = 0L
    /**
     * The treadmill's last reported distance in meters; null until the first report, so that
     * report adds nothing.
     */
    private var lastTreadmillDistance: Float? = null
    /**
     * Used for kcal until loadBodyWeight brings the user's own weight.
     */
    private var bodyWeight = DEFAULT_BODY_WEIGHT

    /**
     * There is no duplicate check: a listener added twice is called twice for each change.
     */
    fun addListener(listener: ITrainingSessionListener) {
        listeners += listener
    }

    /**
     * Starts a run of [training] (a free run without one); a run that is going on already is reported again
     */
    fun startTrainingSession(training: ITrainingCurrentUser?, trainingType: TrainingSessionType, deviceAddress: String?) {
        // A caller attaching while a run exists gets the session, connection state, segment and
        // state again; the new arguments are ignored.
        trainingSession?.let { runningSession ->
            notifySessionChanged(runningSession)
            connectionState?.let { state -> listeners.forEach { it.onConnectionStateChanged(state) } }
            runningSession.activeSegment?.let { segment -> listeners.forEach { it.onTrainingSegmentChanged(segment) } }
            trainingState?.let { state -> listeners.forEach { it.onTrainingStateChanged(state) } }
            return
        }

        log("Start a ${trainingType.name.lowercase()} run of training ${training?.id}")
        // A coach id of 0 is stored as no coach (null).
        val session = TrainingSession(
            training,
            trainingType,
            PreferencesHelper.getCoachId().takeIf { it != 0 },
            System.currentTimeMillis()
        )
        trainingSession = session
        instructionPlayer = TrainingInstructionPlayer(context, session)
        // The weight arrives asynchronously; kcal is computed again when it comes.
        loadBodyWeight()
        heartRateHelper?.addConnectionListener(this)
        notifySessionChanged(session)

        // Outdoors the introduction waits for onGPSStatusChanged; the treadmill and indoor runs
        // start it at once. The treadmill's own stop pauses the run.
        when (trainingType) {
            TrainingSessionType.OUTDOOR -> {
                updateConnectionState(TrainingSessionConnectionState.Gps(GPSStatus.NO_SIGNAL))
                updateState(TrainingState.NO_GPS)
                gpsTrackingService.addListener(this)
                gpsTrackingService.startTracking()
            }
            TrainingSessionType.TREADMILL -> {
                treadmillHelper.setOnConnectionStateListener { updateConnectionState(it) }
                treadmillHelper.setOnUnableToReconnectListener { listeners.forEach { it.onUnableToReconnectToTreadmill() } }
                treadmillHelper.setOnStatsChangedListener { distance, speed -> onTreadmillStatsChanged(distance, speed) }
                treadmillHelper.setOnStoppedListener { pauseTraining() }
                treadmillHelper.startTrainingSession(trainingType, deviceAddress)
                startIntroduction()
            }
            TrainingSessionType.INDOOR -> {
                updateConnectionState(TrainingSessionConnectionState.Indoor)
                startIntroduction()
            }
        }
    }

    /**
     * Only a running session can pause. The clock keeps ticking, but onTimerTick ignores every
     * state other than STARTED, and the speed is set to zero for display.
     */
    fun pauseTraining() {
        val session = trainingSession ?: return
        if (trainingState != TrainingState.STARTED) return

        addEvent(session, RunSessionEventType.PAUSE)
        session.currentSpeed = 0f
        instructionPlayer?.pause()
        updateState(TrainingState.PAUSED)
        notifySessionChanged(session)
        recordSessionUpdate()
    }

    fun resumeTraining() {
        val session = trainingSession ?: return
        if (trainingState != TrainingState.PAUSED) return

        addEvent(session, RunSessionEventType.RESUME)
        // The distance is measured again from the first location after the pause
        lastWayPointPosition = null
        // Without the reset the first fix after the pause would be measured from a point taken
        // before it.
        instructionPlayer?.resume()
        updateState(TrainingState.STARTED)
        notifySessionChanged(session)
    }

    /**
     * The runner enters the distance: the clock stops until it is entered or the input is canceled
     */
    fun startUpdateDistanceState() {
        val session = trainingSession ?: return
        // From STARTED the input counts as a pause, with a PAUSE event so the effective time
        // stops. From PAUSED only the state changes, because the pause was already recorded. Any
        // other state ignores the call.
        when (trainingState) {
            TrainingState.STARTED -> {
                addEvent(session, RunSessionEventType.PAUSE)
                session.currentSpeed = 0f
                instructionPlayer?.pause(forDistanceInput = true)
                updateState(TrainingState.UPDATING_DISTANCE)
            }
            TrainingState.PAUSED -> updateState(TrainingState.UPDATING_DISTANCE_WHILE_PAUSED)
            else -> return
        }
        notifySessionChanged(session)
    }

    fun cancelUpdateDistanceState() {
        val session = trainingSession ?: return
        // The reverse of startUpdateDistanceState: only UPDATING_DISTANCE adds a RESUME event, so
        // every RESUME follows the PAUSE it ends.
        when (trainingState) {
            TrainingState.UPDATING_DISTANCE -> {
                addEvent(session, RunSessionEventType.RESUME)
                instructionPlayer?.resume(forDistanceInput = true)
                updateState(TrainingState.STARTED)
            }
            TrainingState.UPDATING_DISTANCE_WHILE_PAUSED -> updateState(TrainingState.PAUSED)
            else -> return
        }
        notifySessionChanged(session)
    }

    /**
     * Sets the distance that the runner entered; a run that is going on ends with it
     */
    fun updateTrainingDistance(distanceMeter: Int) {
        val session = trainingSession ?: return
        // The entered distance replaces the measured one. For example, 2500 m at 70 kg gives 70 ×
        // 2.5 × 1.036 = 181.3, stored as 181 kcal.
        session.distance = distanceMeter.toDouble()
        updateKcal(session)

        // During the input the run is checked for completion and then ends. After the stop, the
        // stored run is written again with the new distance. In any other state the listeners are
        // only told.
        when (trainingState) {
            TrainingState.UPDATING_DISTANCE, TrainingState.UPDATING_DISTANCE_WHILE_PAUSED -> {
                // The last distance segment is completed when the runner ran its distance
                val segment = session.activeSegment
                // Only the last segment counts, and only with a distance limit. For example, a
                // 3000 m limit and 3000 m entered mark the run completed.
                if (segment != null && segment.limitType == LimitType.DISTANCE && session.nextSegment == null &&
                    session.activeSegmentActualValue >= segment.limit) {
                    session.isCompleted = true
                }
                stopTrainingSession()
            }
            TrainingState.STOPPED -> {
                recordSessionUpdate()
                notifySessionChanged(session)
            }
            else -> notifySessionChanged(session)
        }
    }

    /**
     * Ends the run; a run that did not start yet is ended without being kept
     */
    fun stopTrainingSession() {
        val session = trainingSession ?: return
        // A second stop does nothing, so stopping twice writes no second END event.
        if (trainingState == TrainingState.STOPPED) return

        // Measuring stops first, so no tick or fix changes the session while it is being ended.
        stopMeasuring()
        // Without a START event the countdown never ended. The run was never stored, so no END
        // event, segment or meta is written for it.
        if (session.events.none { it.type == RunSessionEventType.START }) {
            log("Stop the run before it started")
            instructionPlayer?.stop()
            updateState(TrainingState.STOPPED)
            listeners.forEach { it.onTrainingSessionCompleted() }
            return
        }

        log("Stop the run (completed: ${session.isCompleted})")
        // addEvent may move the END time past now to keep the events in order; endTime takes that
        // same value.
        session.endTime = addEvent(session, RunSessionEventType.END)
        session.currentSpeed = 0f
        // The last segment is recorded here, with its effective time and the distance since its
        // start, because completeActiveSegment leaves the last one to the stop.
        session.activeSegment?.let {
            recordSegment(it, session.activeSegmentEffectiveTime, session.distance - session.activeSegmentStartDistance)
        }
        meta[RunSessionMeta.META_BATTERY_END] = batteryHelper.currentBattery
        recordMeta()
        recordSessionUpdate()

        instructionPlayer?.stop()
        updateState(TrainingState.STOPPED)
        notifySessionChanged(session)
        // The stats are played only after the finish message.
        instructionPlayer?.playSessionResultFinish {
            instructionPlayer?.playSessionResultStats()
        }
        listeners.forEach { it.onTrainingSessionCompleted() }
    }

    /**
     * Ends the engine; a run that is going on is ended and stays on the device
     */
    fun destroy() {
        log("Destroy")
        // Read before the stop, because the stop sets the state to STOPPED.
        val endsRun = trainingState in RECORDING_STATES
        if (endsRun) {
            stopTrainingSession()
        }
        // Also ends measuring for states the stop does not cover, such as NO_GPS or COUNTDOWN.
        stopMeasuring()
        countdownDisposable?.dispose()
        gpsTrackingService.removeListener(this)
        heartRateHelper?.removeConnectionListener(this)
        treadmillHelper.destroy()
        instructionPlayer?.destroy()
        // This holds the body weight load.
        disposables.dispose()
        // The writes of a run that ends here are left to complete
        if (!endsRun) {
            trainingStateHelper.destroy()
        }
        listeners.clear()
    }

    /**
     * The system is low on memory: the run keeps a note of it
     */
    fun onLowMemory() {
        // The note is kept only while a session exists.
        if (trainingSession == null) return
        meta[RunSessionMeta.META_MEMORY_WARNING] = true.toString()
        recordMeta()
    }

    /* ************************************* the start of the run ************************************* */

    private fun startIntroduction() {
        // Reached from NO_GPS outdoors or straight from startTrainingSession.
        updateState(TrainingState.STARTING)
        instructionPlayer?.playIntroduction { onIntroductionCompleted() }
    }

    private fun onIntroductionCompleted() {
        // Each step of the start chain checks that the state is still the one the last step set; a
        // stop in between ends the chain.
        if (trainingState != TrainingState.STARTING) return
        updateState(TrainingState.READY)
        instructionPlayer?.playSessionStart { onSessionStartCompleted() }
    }

    private fun onSessionStartCompleted() {
        if (trainingState != TrainingState.READY) return
        updateState(TrainingState.PREPARE)
        instructionPlayer?.playFirstSegmentIntroduction { startCountdown() }
    }

    private fun startCountdown() {
        if (trainingState != TrainingState.PREPARE) return
        // The treadmill is told the same number of seconds, and startRunning follows 5 s later on
        // the main thread.
        updateState(TrainingState.COUNTDOWN)
        instructionPlayer?.playCountdown()
        treadmillHelper.startCountdown(COUNTDOWN_SECONDS)
        countdownDisposable = Completable.timer(COUNTDOWN_SECONDS, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ startRunning() }, { LoggingUtils.logErrorIfRelevant(it) })
    }

    private fun startRunning() {
        val session = trainingSession ?: return
        // A countdown that finishes after a stop or destroy does nothing.
        if (trainingState != TrainingState.COUNTDOWN) return

        // The START event and the stored start event share this time.
        val startedAt = System.currentTimeMillis()
        // Added directly rather than through addEvent, because keepSessionInCache writes this
        // event itself; record would only queue it.
        session.events += RunSessionEvent(RunSessionEventType.START, startedAt)
        // Only a training with segments starts at segment 0 with zero time and distance offsets.
        if (!session.isFreeTraining()) {
            session.activeSegmentIndex = 0
            session.activeSegmentStartEffectiveTimeMillis = 0L
            session.activeSegmentStartDistance = 0.0
        }
        keepSessionInCache(session, startedAt)

        // The defaults come first, then the run's own values overwrite or add to them. recordMeta
        // queues until the run is stored.
        meta.putAll(RunSessionMeta.createDefault())
        meta[RunSessionMeta.META_BATTERY_START] = batteryHelper.currentBattery
        meta[RunSessionMeta.META_BATTERY_SAVER_ENABLED] = batteryHelper.isBatterySaverEnabled.toString()
        if (session.trainingType == TrainingSessionType.TREADMILL) {
            meta[RunSessionMeta.META_TREADMILL] = treadmillHelper.getTreadmillId()
        }
        recordMeta()
        // Each battery update overwrites the end battery, so it holds the last level even if the
        // run is never stopped.
        batteryHelper.startUpdates { battery ->
            meta[RunSessionMeta.META_BATTERY_END] = battery
            recordMeta()
        }

        instructionPlayer?.apply {
            startTrainingSession()
            start()
            // The first segment is announced the same way as the later ones.
            if (session.activeSegment != null) onNewSegmentStarted()
        }
        treadmillHelper.start(session)
        session.activeSegment?.let { treadmillHelper.onNewSegmentStarted(it) }

        // The first tick comes one second after the run starts.
        startTimer()
        updateState(TrainingState.STARTED)
        session.activeSegment?.let { segment -> listeners.forEach { it.onTrainingSegmentChanged(segment) } }
        notifySessionChanged(session)
    }

    // The run and its start are kept first; the writes that wait for them follow
    private fun keepSessionInCache(session: TrainingSession, startedAt: Long) {
        // The run is inserted and its START event is written after it. On error the queue is still
        // emptied, so the writes waiting for the run are not held forever.
        DataManager.insertRunSessionInCache(session)
            .andThen(DataManager.insertRunSessionEvent(session.startTime, RunSessionEventType.START, startedAt))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onSessionInCache(session)
            }, {
                LoggingUtils.logErrorIfRelevant(it)
                onSessionInCache(session)
            })
    }

    private fun onSessionInCache(session: TrainingSession) {
        // Set before the replay, so a write requested during the replay runs at once instead of
        // queuing again.
        isSessionInCache = true
        // The queue is copied and cleared before it is replayed.
        val writes = pendingCacheWrites.toList()
        pendingCacheWrites.clear()
        writes.forEach { it(session) }
    }

    /* ************************************* during the run ************************************* */

    private fun startTimer() {
        // Disposing the old timer keeps a second call from doubling the ticks.
        timerDisposable?.dispose()
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onTimerTick() }, { LoggingUtils.logErrorIfRelevant(it) })
    }

    private fun onTimerTick() {
        val session = trainingSession ?: return
        if (trainingState != TrainingState.STARTED) return

        // The segment check comes first. If it ended the run, the second state check skips the
        // counting and the notification.
        checkActiveSegmentCompleted(session)
        if (trainingState != TrainingState.STARTED) return

        timerTicks++
        if (timerTicks % SESSION_UPDATE_INTERVAL_SECONDS == 0) {
            recordSessionUpdate()
        }
        notifySessionChanged(session)
    }

    private fun checkActiveSegmentCompleted(session: TrainingSession) {
        val segment = session.activeSegment ?: return
        val isCompleted = when (segment.limitType) {
            // A time limit is in seconds and the effective time in milliseconds: a limit of 300
            // means 300000 ms. A NONE limit never ends its segment by itself.
            LimitType.TIME -> session.activeSegmentEffectiveTimeMillis >= segment.limit * 1000L
            LimitType.DISTANCE -> session.activeSegmentActualValue >= segment.limit
            LimitType.NONE -> false
        }
        if (isCompleted) {
            completeActiveSegment(session, segment)
        }
    }

    private fun completeActiveSegment(session: TrainingSession, segment: Segment) {
        val nextSegment = session.nextSegment
        if (nextSegment == null) {
            // The stop records the last segment
            session.isCompleted = true
            stopTrainingSession()
            return
        }

        // A time segment is recorded at exactly its limit, and the next segment starts exactly
        // limit × 1000 ms later. If the check runs at 300.8 s on a 300 s limit, the segment gets
        // 300 s and the next one the 0.8 s.
        val segmentTime = if (segment.limitType == LimitType.TIME) segment.limit else session.activeSegmentEffectiveTime
        recordSegment(segment, segmentTime, session.distance - session.activeSegmentStartDistance)

        log("Segment ${session.activeSegmentIndex} completed")
        session.activeSegmentStartEffectiveTimeMillis = if (segment.limitType == LimitType.TIME) {
            session.activeSegmentStartEffectiveTimeMillis + segment.limit * 1000L
        } else {
            session.calculateEffectiveTimeMillis()
        }
        // The next segment's distance counts from here.
        session.activeSegmentStartDistance = session.distance
        session.activeSegmentIndex++

        instructionPlayer?.onNewSegmentStarted()
        treadmillHelper.onNewSegmentStarted(nextSegment)
        listeners.forEach { it.onTrainingSegmentChanged(nextSegment) }
        notifySessionChanged(session)
        recordSessionUpdate()
    }

    override fun onGPSStatusChanged(gpsStatus: GPSStatus) {
        updateConnectionState(TrainingSessionConnectionState.Gps(gpsStatus))
        // Only the first good enough status in NO_GPS starts the introduction; later changes only
        // update the connection state.
        if (trainingState == TrainingState.NO_GPS && gpsStatus.isEnoughToStartTraining) {
            startIntroduction()
        }
    }

    override fun onUserLocationChanged(locationWrapper: LocationWrapper) {
        val session = trainingSession ?: return
        val state = trainingState
        // Fixes are ignored before the start and after the stop.
        if (state !in RECORDING_STATES) return

        // PAUSED and both distance input states count as paused.
        val isPaused = state != TrainingState.STARTED
        val location = locationWrapper.location
        val time = locationWrapper.locationTimeMillis
        // A heart rate of 0 is stored as none.
        val heartRate = session.currentHeartbeat.takeIf { it > 0f }?.roundToInt()
        var status = locationWrapper.status

        // Fixes that are not valid add no distance but are still kept as raw way points below.
        if (status == LocationStatus.VALID) {
            val position = locationWrapper.getPosition(usePredictedLocations = true) ?: LatLng(location.latitude, location.longitude)
            val movedMeters = lastWayPointPosition?.let { distanceBetween(it, position) }

            // The last way point stays, so small moves add up until a fix is at least 2 m from it.
            // With fixes 1 m apart on a line, the second is rejected and the third, at 2 m, is
            // accepted.
            if (movedMeters != null && movedMeters < MIN_WAY_POINT_DISTANCE) {
                status = LocationStatus.NOT_MOVED_ENOUGH
            } else {
                // Distance and speed change only while running and only after the first way point.
                // The fix's own speed wins; otherwise 28 m over 10 s gives 2.8 m/s.
                if (!isPaused && movedMeters != null) {
                    session.distance += movedMeters
                    val seconds = (time - lastWayPointTime) / 1000f
                    session.currentSpeed = when {
                        location.hasSpeed() -> location.speed
                        seconds > 0f -> movedMeters / seconds
                        else -> session.currentSpeed
                    }
                    updateKcal(session)
                }
                // The point moves on during a pause too, so ground covered while paused is never
                // added after the resume.
                lastWayPointPosition = position
                lastWayPointTime = time

                val wayPoint = WayPoint(location, position, time, isPaused, heartRate)
                record { trainingStateHelper.saveWayPoint(it, wayPoint) }

                if (!isPaused) {
                    // Checking here ends a distance segment on the fix that reaches it, without
                    // waiting for the next tick.
                    checkActiveSegmentCompleted(session)
                    notifySessionChanged(session)
                }
            }
        }

        // Every fix in a recording state becomes a raw way point, with its final status.
        val rawWayPoint = RawWayPoint(
            time = time,
            latitude = location.latitude,
            longitude = location.longitude,
            altitude = location.altitude,
            speed = location.speed,
            horizontalAccuracy = location.accuracy,
            verticalAccuracy = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) location.verticalAccuracyMeters else 0f,
            bearing = location.bearing,
            paused = isPaused,
            locationStatus = status,
            locationStatusInfo = locationWrapper.statusInfo,
            locationProvider = location.provider,
            heartRate = heartRate
        )
        record { trainingStateHelper.saveRawWayPoint(it, rawWayPoint) }
    }

    // The treadmill reports the distance (km) since it started and the speed (km/h)
    private fun onTreadmillStatsChanged(distance: Float?, speed: Float?) {
        val session = trainingSession ?: return
        val isRunning = trainingState == TrainingState.STARTED

        // km/h becomes m/s: 10.8 km/h is 3 m/s. Outside STARTED the speed shows 0.
        speed?.let { session.currentSpeed = if (isRunning) it / 3.6f else 0f }
        distance?.let { kilometers ->
            val meters = kilometers * 1000f
            val lastMeters = lastTreadmillDistance
            // Updated even while paused, so the distance covered during a pause is skipped.
            lastTreadmillDistance = meters
            if (isRunning && lastMeters != null) {
                // A treadmill that was reset counts from zero again
                session.distance += if (meters < lastMeters) meters else meters - lastMeters
                updateKcal(session)
                checkActiveSegmentCompleted(session)
            }
        }
        if (isRunning) {
            notifySessionChanged(session)
        }
    }

    override fun onHeartRateReceived(heartRate: Int) {
        val session = trainingSession ?: return
        // Outside STARTED the heart rate is only shown; nothing is recorded.
        if (trainingState != TrainingState.STARTED) {
            session.currentHeartbeat = heartRate.toFloat()
            return
        }

        val time = System.currentTimeMillis()
        session.addHeartRate(heartRate, time)
        val heartBeatData = UnsavedHeartBeatData(heartRate, session.distance, time)
        record { trainingStateHelper.saveHeartRate(it, heartBeatData) }
    }

    override fun onConnectionStateChanged(state: BluetoothConnector.ConnectionState) {
        // Every state other than CONNECTED clears the shown heart rate.
        if (state != BluetoothConnector.ConnectionState.CONNECTED) {
            trainingSession?.currentHeartbeat = 0f
        }
    }

    override fun onUnableToConnect() {
        trainingSession?.currentHeartbeat = 0f
    }

    /* ************************************* helpers ************************************* */

    private fun stopMeasuring() {
        // Called by the stop and by destroy; it stops everything that feeds the run.
        timerDisposable?.dispose()
        countdownDisposable?.dispose()
        gpsTrackingService.stopTracking()
        treadmillHelper.stopTrainingSession()
        batteryHelper.stopUpdates()
    }

    // The events of a run are kept by their time: each one comes at least a millisecond after the one before
    private fun addEvent(session: TrainingSession, type: RunSessionEventType, requestedTime: Long = System.currentTimeMillis()): Long {
        // Events at 1000 and a requested 1000 give 1001, while a requested 1500 stays 1500.
        // Without events the requested time is used.
        val time = session.events.maxOfOrNull { it.timestamp + 1 }?.coerceAtLeast(requestedTime) ?: requestedTime
        session.events += RunSessionEvent(type, time)
        record { trainingStateHelper.saveEvent(it, type, time) }
        return time
    }

    private fun recordSegment(segment: Segment, time: Int, distance: Double) {
        // The time and distance are added to the segment's totals.
        val runSessionSegment = runSessionSegments.getOrPut(segment.id) {
            RunSessionSegment(segment.id, 0, 0.0, segment.intensityLevel)
        }
        runSessionSegment.time += time
        runSessionSegment.distance += distance
        // The write gets a copy taken now, so later additions to the same segment do not change
        // it.
        val snapshot = runSessionSegment.copy()
        record { writeInOrder(DataManager.updateRunSessionSegmentInCache(it.startTime, snapshot)) }
    }

    private fun recordSessionUpdate() {
        record { writeInOrder(DataManager.updateRunSessionInCache(it)) }
    }

    private fun recordMeta() {
        // The write gets a copy of the map taken now.
        val snapshot = meta.toMap()
        record { writeInOrder(DataManager.updateRunSessionMetaInCache(it.startTime, snapshot)) }
    }

    // The updates of the kept run replace what was kept before: they are written one after the other, in order
    private fun writeInOrder(update: Completable) {
        // An error is logged and completes the write, so one failed write stops none of the later
        // ones. The single scheduler runs them one at a time in the order they were subscribed.
        update
            .doOnError { LoggingUtils.logErrorIfRelevant(it) }
            .onErrorComplete()
            .subscribeOn(Schedulers.single())
            .subscribe()
    }

    private fun record(write: (TrainingSession) -> Unit) {
        // Without a session the write is dropped.
        val session = trainingSession ?: return
        if (isSessionInCache) write(session) else pendingCacheWrites += write
    }

    // The weight of the logged in user, for the calories
    private fun loadBodyWeight() {
        // Without an access token the default weight stays.
        if (PreferencesHelper.accessToken == null) return

        DataManager.user.firstOrError()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user ->
                if (user.bodyWeight > 0f) bodyWeight = user.bodyWeight
                trainingSession?.let { updateKcal(it) }
            }, { LoggingUtils.logErrorIfRelevant(it) })
            .let { disposables.add(it) }
    }

    private fun updateKcal(session: TrainingSession) {
        // Weight × km × 1.036, rounded: 70 kg over 1500 m gives 108.78, stored as 109 kcal.
        session.kcal = (bodyWeight * session.distance / 1000 * KCAL_PER_KG_PER_KM).roundToInt()
    }

    private fun updateState(state: TrainingState) {
        log("State $state")
        // The state is stored before the listeners are called.
        trainingState = state
        listeners.forEach { it.onTrainingStateChanged(state) }
    }

    private fun updateConnectionState(state: TrainingSessionConnectionState) {
        connectionState = state
        listeners.forEach { it.onConnectionStateChanged(state) }
    }

    private fun notifySessionChanged(session: TrainingSession) {
        listeners.forEach { it.onTrainingSessionChanged(session) }
    }

    private fun distanceBetween(from: LatLng, to: LatLng): Float {
        val results = FloatArray(1)
        // The distance in meters is written into results[0].
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results)
        return results[0]
    }

    private fun log(message: String) {
        Log.d("StartToRun", "DefaultTrainingSessionService: $message")
    }

    companion object {
        /** The seconds of the countdown before the run starts */
        const val COUNTDOWN_SECONDS = 5L

        // A location closer than this to the last way point is not a new way point
        private const val MIN_WAY_POINT_DISTANCE = 2f

        /**
         * The number of running ticks between two session writes.
         */
        private const val SESSION_UPDATE_INTERVAL_SECONDS = 10

        private const val DEFAULT_BODY_WEIGHT = 70f

        // The energy that running takes, per kilogram of body weight and per kilometer
        private const val KCAL_PER_KG_PER_KM = 1.036

        /**
         * The states in which fixes are recorded and in which destroy ends the run.
         */
        private val RECORDING_STATES = setOf(
            TrainingState.STARTED,
            TrainingState.PAUSED,
            TrainingState.UPDATING_DISTANCE,
            TrainingState.UPDATING_DISTANCE_WHILE_PAUSED
        )
    }
}
