/*
 * Downloads the app's audio files in a started service and reports overall progress and the
 * outcome through RefreshAudioFilesHelper. The work itself is done by DownloadAudioFilesUseCase;
 * this service only sequences runs. A start request that arrives during a download sets
 * restartDownload. When the current run ends, a fresh run then begins instead of finishing. The
 * service stops itself once a run ends with no restart pending.
 */
package be.meltemex.start2run.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.datamanager.DownloadAudioFilesUseCase
import be.meltemex.start2run.utils.AudioFilesHelper
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.RefreshAudioFilesHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RefreshAudioFilesService : Service() {

    private var disposable: Disposable? = null

    private lateinit var audioFilesHelper: AudioFilesHelper

    private var downloadStarted = false
    private var restartDownload = false

    companion object {
        /**
         * These are the weights of the three parts in the combined progress, and they sum to 1.
         */
        private const val WORK_SHARE_TRAINING_INTRO = .04f
        private const val WORK_SHARE_USER_NAME = .02f
        private const val WORK_SHARE_AUDIO_PACKAGE = .94f

        fun getIntent(context: Context) = Intent(context, RefreshAudioFilesService::class.java)
    }

    override fun onCreate() {
        super.onCreate()
        audioFilesHelper = AudioFilesHelper(this)
        // Example: the audio package is needed and at 0.5, the user name is not needed, and the
        // intro is needed and done. The combined progress is 0.5*0.94 + 0.02 + 0.04 = 0.53.
        audioFilesHelper.setAudioFilesProgressListener { progress ->
            RefreshAudioFilesHelper.onProgressChanged(with(progress) { // parts not needed are already present
                (if (downloadAudioPackageNeeded) audioPackageProgress else 1f) * WORK_SHARE_AUDIO_PACKAGE +
                    (if (downloadUserNameNeeded) userNameProgress else 1f) * WORK_SHARE_USER_NAME +
                    (if (downloadTrainingIntroNeeded) trainingIntroProgress else 1f) * WORK_SHARE_TRAINING_INTRO })
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The flag is set before the check, so a request that arrives mid-download is picked up
        // when that download ends.
        restartDownload = true
        if (!downloadStarted) startNextDownload()
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    private fun startNextDownload() {
        downloadStarted = true
        restartDownload = false
        RefreshAudioFilesHelper.onProgressChanged(0f) // reset progress, also when the download is restarted
        // The previous disposable always belongs to a finished run, because this method runs only
        // when no download is active or from a completion callback.
        disposable = DownloadAudioFilesUseCase(audioFilesHelper, PreferencesHelper, DataManager).start()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (restartDownload) startNextDownload()
                    else {
                        RefreshAudioFilesHelper.onLoaded()
                        onDownloadComplete()
                    }
                },
                {
                    // The error is not reported while a restart is pending, because the new run
                    // replaces the failed one.
                    if (restartDownload) startNextDownload()
                    else {
                        RefreshAudioFilesHelper.onError()
                        onDownloadComplete()
                    }
                }
            )
    }

    private fun onDownloadComplete() {
        downloadStarted = false
        stopSelf()
    }
}
