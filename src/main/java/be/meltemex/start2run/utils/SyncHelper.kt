/*
 * Starts the sync service and holds one process-wide sync status in the companion object, shared
 * by every instance: setStatus pushes a value, syncStatusObservable gives subscribers the latest
 * one, and syncStatus reads it synchronously.
 */
package be.meltemex.start2run.utils

import android.content.Context

import be.meltemex.start2run.service.SyncService

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.BehaviorSubject

class SyncHelper(private val context: Context) {

    fun startSync() {
        context.startService(SyncService.getIntent(context))
    }

    companion object {
        private val defaultStatus = Status.DONE
        private val syncStatusSubject: BehaviorSubject<Status> = BehaviorSubject.createDefault(defaultStatus)

        fun setStatus(status: Status) {
            syncStatusSubject.onNext(status)
        }

        val syncStatusObservable: Flowable<Status>
            get() = syncStatusSubject.toFlowable(BackpressureStrategy.LATEST)

        val syncStatus: Status
            get() = syncStatusSubject.value ?: defaultStatus

    }

    enum class Status {
        DONE, ERROR, SYNCING
    }
}
