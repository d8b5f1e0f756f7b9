/*
 * Tracks whether coach audio files are present and starts a refresh service when relevant
 * preferences change while the app is in the foreground. The single instance, made by init,
 * registers with the process lifecycle, listening to preference changes on start and unregistering
 * on stop. The static progress, loaded and error calls push statuses into a shared subject that
 * observers read as a Flowable.
 */
package be.meltemex.start2run.utils

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import be.meltemex.start2run.service.RefreshAudioFilesService
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.BehaviorSubject

class RefreshAudioFilesHelper private constructor(private val application: Application): LifecycleObserver {

    companion object {
        /**
         * getInstance throws until init has run; calling init again replaces the instance and
         * registers one more lifecycle observer.
         */
        private lateinit var instance: RefreshAudioFilesHelper

        private val defaultStatus = AudioFilesStatus(AudioFilesStatus.Status.NOT_PRESENT, 0)

        /**
         * A BehaviorSubject replays its latest value, so every new subscriber first receives
         * NOT_PRESENT or the last status reported.
         */
        private val audioFilesStatusSubject: BehaviorSubject<AudioFilesStatus> = BehaviorSubject.createDefault(
            defaultStatus)

        fun init(application: Application) {
            instance = RefreshAudioFilesHelper(application)
        }

        fun getInstance(): RefreshAudioFilesHelper {
            if (::instance.isInitialized) {
                return instance
            } else {
                throw IllegalStateException("Init must be called from the application class before calling getInstance.")
            }
        }

        fun onProgressChanged(progress: Float) {
            // Progress is taken as a fraction: 0.427 becomes 42, because toInt truncates.
            audioFilesStatusSubject.onNext(AudioFilesStatus(AudioFilesStatus.Status.LOADING, (progress * 100).toInt()))
        }

        fun onLoaded() {
            audioFilesStatusSubject.onNext(AudioFilesStatus(AudioFilesStatus.Status.PRESENT, 100))
        }

        fun onError() {
            audioFilesStatusSubject.onNext(AudioFilesStatus(AudioFilesStatus.Status.NOT_PRESENT, 0))
        }

        fun getAudioFilesStatusObservable(): Flowable<AudioFilesStatus> {
            // LATEST keeps only the newest status for a subscriber that falls behind.
            return audioFilesStatusSubject.toFlowable(BackpressureStrategy.LATEST)
        }

        fun getAudioFilesStatus(): AudioFilesStatus {
            return audioFilesStatusSubject.value ?: defaultStatus
        }

    }

    init {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onApplicationStarted() {
        // Listeners are keyed by this instance so the stop calls can remove them; a training value
        // of 0 or an empty name or URL causes no refresh.
        PreferencesHelper.startListeningForChangesInTraining(this) {
            if (it != 0) {
                refresh()
            }
        }
        PreferencesHelper.startListeningForChangesInFirstName(this) {
            if (!it.isNullOrEmpty()) {
                refresh()
            }
        }
        PreferencesHelper.startListeningForChangesInCoachAudioPackageBaseUrl(this) {
            if (!it.isNullOrEmpty()) {
                refresh()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onApplicationStopped() {
        PreferencesHelper.stopListeningForChangesInTraining(this)
        PreferencesHelper.stopListeningForChangesInFirstName(this)
        PreferencesHelper.stopListeningForChangesInCoachAudioPackageBaseUrl(this)
    }

    fun refresh() {
        // Each call sends a new intent to the service, even if a refresh is already running.
        val intent = RefreshAudioFilesService.getIntent(application)
        application.startService(intent)
    }

    data class AudioFilesStatus(
        val status: Status,
        val progressPercentage: Int
    ) {

        enum class Status { NOT_PRESENT, PRESENT, LOADING }

    }

}
