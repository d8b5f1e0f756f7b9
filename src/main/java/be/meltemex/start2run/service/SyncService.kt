/*
 * Runs a background sync pass in a started service and publishes its state through SyncHelper. A
 * pass refreshes the user, caches the supported Bluetooth devices and uploads the run sessions
 * held in the local cache, all three in parallel. A start request that arrives during a pass
 * triggers another pass once the current one ends. The service stops itself when a pass ends with
 * nothing pending.
 */
package be.meltemex.start2run.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.utils.SyncHelper

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SyncService : Service() {

    companion object {
        fun getIntent(context: Context) = Intent(context, SyncService::class.java)
    }

    private val disposables = CompositeDisposable()

    private var syncStarted = false
    private var restartSync = false

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        restartSync = true
        if (!syncStarted) startNextSync()

        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        // This leaves no SYNCING status behind when the service is destroyed mid-pass.
        if (SyncHelper.syncStatus == SyncHelper.Status.SYNCING) SyncHelper.setStatus(SyncHelper.Status.DONE)
    }

    private fun startNextSync() {
        syncStarted = true
        restartSync = false

        SyncHelper.setStatus(SyncHelper.Status.SYNCING)

        // Only this part can fail the pass, because the other two swallow their errors. An error
        // here yields ERROR status unless a restart is pending.
        val fetchMeObservable = DataManager.refreshUser()

        val saveBluetoothDevicesObservable = DataManager.getSupportedBluetoothDevices()
            .flatMapCompletable { DataManager.saveSupportedBluetoothDevicesInCache(it) }
            .onErrorComplete()

        // Takes the first cache emission and uploads each session, deleting it from the cache by
        // startedAt only after its save succeeds. If one upload fails, the rest are cancelled.
        // Sessions already uploaded stay deleted, and the others remain cached for the next pass.
        val sendRunSessionsObservable = DataManager.getRunSessionsFromCache()
            .firstOrError()
            .flatMapCompletable { runSessions ->
                Observable
                    .fromIterable(runSessions)
                    .flatMapCompletable { unsavedRunSession ->
                        DataManager.saveRunSession(unsavedRunSession)
                            .flatMapCompletable { DataManager.deleteRunSessionFromCache(unsavedRunSession.startedAt) }
                    }
            }
            .onErrorComplete()

        val disposable = Completable
            .mergeArray(fetchMeObservable, saveBluetoothDevicesObservable, sendRunSessionsObservable)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (restartSync) startNextSync()
                    else {
                        SyncHelper.setStatus(SyncHelper.Status.DONE)
                        onSyncComplete()
                    }
                },
                {
                    if (restartSync) startNextSync()
                    else {
                        SyncHelper.setStatus(SyncHelper.Status.ERROR)
                        onSyncComplete()
                    }
                }
            )

        disposables.add(disposable)
    }

    private fun onSyncComplete() {
        syncStarted = false
        stopSelf()
    }
}
