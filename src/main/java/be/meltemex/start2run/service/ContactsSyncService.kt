/*
 * Runs the contact email sync in the background and coalesces start requests. A start during a
 * running sync only marks that another pass is needed, and when a pass finishes, successfully or
 * not, the service either runs once more or stops itself.
 */
package be.meltemex.start2run.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import be.meltemex.start2run.utils.ContactsSyncHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ContactsSyncService : Service() {
    /**
     * Set by every start request and cleared when a pass begins, so several requests during one
     * pass lead to just one extra pass.
     */
    private var restartSync = false
    private var syncStarted = false
    private val disposables = CompositeDisposable()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        restartSync = true
        if (!syncStarted) {
            startNextSync()
        }
        // The system does not recreate the service after killing it, so a fresh start request is
        // needed.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing drops any pass still running, so its callbacks neither restart the sync nor
        // stop the service.
        disposables.dispose()
    }

    private fun startNextSync() {
        syncStarted = true
        restartSync = false

        val disposable = ContactsSyncHelper.syncContactEmailAddresses(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if(restartSync) {
                    startNextSync()
                } else {
                    onSyncComplete()
                }
            }, {
                if(restartSync) {
                    startNextSync()
                } else {
                    onSyncComplete()
                }
            })
        disposables.add(disposable)
    }

    private fun onSyncComplete() {
        syncStarted = false
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        fun getIntent(context: Context): Intent =
            Intent(context, ContactsSyncService::class.java)
    }
}
