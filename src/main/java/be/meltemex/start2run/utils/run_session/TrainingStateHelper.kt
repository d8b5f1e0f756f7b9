/*
 * Writes a running training session's data to the local cache as fire-and-forget background jobs.
 * Each save or update method calls one DataManager cache operation, swallows its errors, runs it
 * on the IO scheduler and adds the subscription to one shared CompositeDisposable. Child records
 * are keyed by the session's startTime. The writes are not chained, so they may finish in any
 * order, and destroy cancels whatever is still pending.
 */
package be.meltemex.start2run.utils.run_session

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.RawWayPoint
import be.meltemex.start2run.model.RunSessionEventType
import be.meltemex.start2run.model.RunSessionSegment
import be.meltemex.start2run.model.TrainingSession
import be.meltemex.start2run.model.UnsavedHeartBeatData
import be.meltemex.start2run.service.model.gps.WayPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Utility helper to easily manage save runner data into local cache
 */
class TrainingStateHelper {

    // Whole save run DB linked disposables
    // works in parallel and don't need to be executed sequentially
    private val databaseDisposables = CompositeDisposable()

    /**
     * Disposes every pending write. A disposed CompositeDisposable also disposes anything added
     * later, so any save call made after this is cancelled at once.
     */
    fun destroy() {
        databaseDisposables.dispose()
    }

    /**
     * Saves RunSession summary to local cache
     */
    fun saveRunSession(trainingSession: TrainingSession) {
        // onErrorComplete turns any failure into completion, so the empty handlers never see an
        // error and the caller gets no sign that the insert failed. The subscription is kept only
        // so that destroy can cancel it.
        DataManager.insertRunSessionInCache(trainingSession)
            .onErrorComplete()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { },
                { }
            ).let { databaseDisposables.add(it) }
    }

    /**
     * Update RunSession summary in local cache
     */
    fun updateRunSession(trainingSession: TrainingSession) {
        // Sent independently of saveRunSession, so an update issued right after an insert is not
        // guaranteed to run after it.
        DataManager.updateRunSessionInCache(trainingSession)
            .onErrorComplete()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { },
                { }
            ).let { databaseDisposables.add(it) }
    }

    /**
     * Save current runner's WayPoint
     */
    fun saveWayPoint(trainingSession: TrainingSession, wayPoint: WayPoint) {
        // The session's startTime is the key that links this waypoint to its run session record.
        DataManager.insertRunSessionWayPointInCache(trainingSession.startTime, wayPoint)
            .onErrorComplete()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { },
                { }
            ).let { databaseDisposables.add(it) }
    }

    /**
     * Save current runner's RawWayPoint
     */
    fun saveRawWayPoint(trainingSession: TrainingSession, rawWayPoint: RawWayPoint) {
        // Raw waypoints go to their own DataManager insert, keyed by startTime like processed
        // waypoints.
        DataManager.insertRawWayPointInCache(trainingSession.startTime, rawWayPoint)
            .onErrorComplete()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { },
                { }
            ).let { databaseDisposables.add(it) }
    }

    /**
     * Save current runner's event
     */
    fun saveEvent(
        trainingSession: TrainingSession,
        eventType: RunSessionEventType,
        time: Long
    ) {
        // The event is stored with its own time, separate from the session startTime used as the
        // key.
        DataManager.insertRunSessionEvent(trainingSession.startTime, eventType, time)
            .onErrorComplete()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { },
                { }
            ).let { databaseDisposables.add(it) }
    }

    /**
     * Save current runner's heart rate data
     */
    fun saveHeartRate(trainingSession: TrainingSession, unsavedHeartBeatData: UnsavedHeartBeatData) {
        // Only the heart rate, distance and time fields of UnsavedHeartBeatData are passed on,
        // under the session's startTime.
        DataManager.insertRunSessionHeartRate(
            trainingSession.startTime,
            unsavedHeartBeatData.heartRate,
            unsavedHeartBeatData.distance,
            unsavedHeartBeatData.time
        )
            .onErrorComplete()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { },
                { }
            ).let { databaseDisposables.add(it) }
    }

    /**
     * Update current segment data in local cache
     */
    fun updateRunSessionSegment(trainingSession: TrainingSession, runSessionSegment: RunSessionSegment) {
        // Follows the same swallow-errors pattern as the other writes, so a failed segment update
        // goes unreported.
        DataManager.updateRunSessionSegmentInCache(trainingSession.startTime, runSessionSegment)
            .onErrorComplete()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { },
                { }
            ).let { databaseDisposables.add(it) }
    }
}
