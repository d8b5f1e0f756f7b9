/*
 * Refreshes the selected training and then fetches the audio a run needs: a shared audio package,
 * a spoken user name and a training intro. It first decides for each file whether a download is
 * needed, using server metadata and the files already on disk. It then passes the three flags to
 * initializeProgress before any download starts. The downloads run one after another in this
 * order: package, user name, intro. Several steps fall back to cached data or existing files
 * instead of failing the chain.
 */
package be.meltemex.start2run.datamanager

import be.meltemex.start2run.api.model.AudioPackageResponse
import be.meltemex.start2run.exceptions.AudioPackageConnectionException
import be.meltemex.start2run.exceptions.AudioPackageDownloadException
import be.meltemex.start2run.model.TrainingPartialCurrentUser
import be.meltemex.start2run.utils.AudioFilesHelper
import be.meltemex.start2run.utils.PreferencesHelper

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function3

import java.util.Locale

class DownloadAudioFilesUseCase(
        private val audioFilesHelper: AudioFilesHelper,
        private val preferencesHelper: PreferencesHelper,
        private val dataManager: DataManager) {

    /**
     * The training step runs before the zip because the intro check reads the cached training,
     * which the training step stores through cacheTraining.
     */
    fun start(): Completable {
        // A missing first name gives an empty string, which skips the user-name download (see
        // getDownloadUserNameNeededSingle). The name is lowercased before it reaches both the file
        // check and the download.
        val userName = preferencesHelper.userFirstName?.lowercase(Locale.getDefault()) ?: ""
        val audioPackageBaseUrl = PreferencesHelper.coachAudioPackageBaseUrl ?: ""
        val trainingId = preferencesHelper.selectedTraining
        val audioPackageVersion = AudioFilesHelper.AUDIO_PACKAGE_VERSION

        // The zip subscribes to its three sources only after the training completable finishes,
        // because andThen defers them.
        return getDownloadTrainingNeededSingle(trainingId)
                .flatMapCompletable { downloadTrainingNeeded -> getTrainingCompletable(downloadTrainingNeeded, trainingId) }
                .andThen(Single.zip(getDownloadTrainingIntroNeededSingle(trainingId),
                        getDownloadAudioPackageNeededSingle(audioPackageVersion, audioPackageBaseUrl),
                        getDownloadUserNameNeededSingle(userName, audioPackageBaseUrl),
                        Function3<Boolean, DownloadAudioPackageInfo, Boolean, AudioFilesDownloadInfo> { downloadTrainingIntroNeeded: Boolean, downloadAudioPackageInfo: DownloadAudioPackageInfo, downloadUserNameNeeded: Boolean ->
                            AudioFilesDownloadInfo(downloadAudioPackageInfo.downloadNeeded, downloadAudioPackageInfo.response, downloadTrainingIntroNeeded, downloadUserNameNeeded)
                        })
                        .doOnSuccess { audioFilesDownloadInfo ->
                            audioFilesHelper.initializeProgress(audioFilesDownloadInfo.downloadAudioPackageNeeded, audioFilesDownloadInfo.downloadUserNameNeeded, audioFilesDownloadInfo.downloadTrainingIntroNeeded)
                        }
                        .flatMapCompletable { audioFilesDownloadInfo ->
                            getAudioPackageCompletable(audioFilesDownloadInfo.downloadAudioPackageNeeded, audioFilesDownloadInfo.audioPackageResponse, audioPackageVersion, audioPackageBaseUrl)
                                    .andThen(getUserNameCompletable(audioFilesDownloadInfo.downloadUserNameNeeded, userName, audioPackageBaseUrl))
                                    .andThen(getTrainingIntroCompletable(audioFilesDownloadInfo.downloadTrainingIntroNeeded, trainingId))
                        }
                )
    }

    /**
     * Only an id of 0 skips the fetch. Any other value, negative ones included, triggers
     * getTraining.
     */
    private fun getDownloadTrainingNeededSingle(trainingId: Int): Single<Boolean> {
        return if (trainingId != 0) {
            Single.just(true)
        } else {
            Single.just(false)
        }
    }

    /**
     * The intro is needed only when the cached training has a non-empty audioIntro whose file is
     * not on disk. If no training is cached, the Maybe is empty and toSingle(true) turns that into
     * true, so the download is attempted.
     */
    private fun getDownloadTrainingIntroNeededSingle(trainingId: Int): Single<Boolean> {
        return if (trainingId != 0) {
            dataManager.getCachedTraining(trainingId)
                    .map { it: TrainingPartialCurrentUser ->
                        !it.audioIntro.isNullOrEmpty() && !audioFilesHelper.hasTrainingIntroFile(it.audioIntro)
                    }
                    .toSingle(true)
        } else {
            Single.just(false)
        }
    }

    /**
     * A download is needed when the server's lastModifiedValue differs from the stored one, or
     * when the package file is missing. For example, stored "A" and server "B" gives true even if
     * the file exists. On any request error the response is null, and a download is needed only
     * when no local file exists.
     */
    private fun getDownloadAudioPackageNeededSingle(audioPackageVersion: String, audioPackageBaseUrl: String): Single<DownloadAudioPackageInfo> {
        return dataManager.downloadAudioPackage(audioPackageVersion, audioPackageBaseUrl)
                .map { audioPackageResponse: AudioPackageResponse ->
                    val downloadNeeded = (audioPackageResponse.lastModifiedValue !=
                            preferencesHelper.getAudioPackageLastModifiedValue(audioPackageVersion, audioPackageBaseUrl)
                            || !audioFilesHelper.hasAudioPackageFile(audioPackageVersion, audioPackageBaseUrl))
                    DownloadAudioPackageInfo(downloadNeeded, audioPackageResponse)
                }
                .onErrorResumeNext { _ ->
                    val downloadNeeded = !audioFilesHelper.hasAudioPackageFile(audioPackageVersion, audioPackageBaseUrl)
                    Single.just(DownloadAudioPackageInfo(downloadNeeded, null))
                }
    }

    private fun getDownloadUserNameNeededSingle(username: String, audioPackageBaseUrl: String): Single<Boolean> {
        // This makes no network call. The check runs as soon as the method is called, not on
        // subscription.
        return Single.just(!username.isEmpty() && !audioFilesHelper.hasAudioNameFile(username, audioPackageBaseUrl))
    }

    /**
     * There are three outcomes: nothing to do; needed but no response (the metadata request failed
     * and no file exists), which errors; or write the response body.
     */
    private fun getAudioPackageCompletable(downloadAudioPackageNeeded: Boolean, audioPackageResponse: AudioPackageResponse?,
                                           audioPackageVersion: String, audioPackageBaseUrl: String): Completable {
        return when {
            !downloadAudioPackageNeeded ->
                Completable.complete()
            // This error propagates through start, so the remaining downloads in the chain do not
            // run.
            audioPackageResponse == null ->
                Completable.error(AudioPackageConnectionException("The connection to the audio package api could not be established."))
            else ->
                Single.fromCallable { audioFilesHelper.writeAudioPackageResponseBodyToFile(audioPackageResponse.responseBody, audioPackageVersion, audioPackageBaseUrl) }
                        .doOnSuccess { preferencesHelper.saveAudioPackageLastModifiedValue(audioPackageVersion, audioPackageBaseUrl, audioPackageResponse.lastModifiedValue) }
                        .ignoreElement()
                        .onErrorResumeNext { error ->
                            when {
                                // If a download exception occurs but an older package file exists,
                                // that file is kept. Its progress is marked done so the progress
                                // initialized for it can finish.
                                error is AudioPackageDownloadException
                                        && audioFilesHelper.hasAudioPackageFile(audioPackageVersion, audioPackageBaseUrl) -> {
                                    audioFilesHelper.setAudioPackageProgressToDone()
                                    Completable.complete()
                                }
                                else -> Completable.error(error)
                            }
                        }
        }
    }

    /**
     * Failures here never fail the chain. Progress is marked done in doOnError, then
     * onErrorComplete swallows the error, so the intro step still runs.
     */
    private fun getUserNameCompletable(downloadUserNameNeeded: Boolean, userName: String, audioPackageBaseUrl: String): Completable {
        return if (downloadUserNameNeeded) {
            dataManager.downloadAudioName(userName, audioPackageBaseUrl)
                    .map { responseBody -> audioFilesHelper.writeAudioNameResponseBodyToFile(responseBody, userName, audioPackageBaseUrl) }
                    .doOnError { audioFilesHelper.setUserNameProgressToDone() }
                    .ignoreElement()
                    .onErrorComplete()
        } else {
            Completable.complete()
        }
    }

    /**
     * A fetch failure is tolerated when a cached copy exists. The blockingGet call blocks
     * whichever thread delivers the error until the cache lookup completes.
     */
    private fun getTrainingCompletable(downloadTrainingNeeded: Boolean, trainingId: Int): Completable {
        return if (downloadTrainingNeeded) {
            dataManager.getTraining(trainingId)
                    .doOnSuccess { user -> dataManager.cacheTraining(user) }
                    .ignoreElement()
                    .onErrorResumeNext { error ->
                        when(dataManager.getCachedTraining(trainingId).isEmpty.blockingGet()) {
                            // The cache is not empty, so the stored training is used and the chain
                            // continues.
                            false -> {
                                Completable.complete()
                            }
                            else -> {
                                Completable.error(error)
                            }
                        }
                    }
        } else {
            Completable.complete()
        }
    }

    /**
     * This step has no fallback, so a failed intro download or write makes the whole start
     * completable fail.
     */
    private fun getTrainingIntroCompletable(downloadTrainingIntroNeeded: Boolean, trainingId: Int): Completable {
        return if (downloadTrainingIntroNeeded) {
            dataManager.downloadAudioIntro(trainingId)
                    .doOnSuccess { response -> audioFilesHelper.writeTrainingIntroResponseBodyToFile(response.responseBody, response.trainingIntroUrl) }
                    .ignoreElement()
        } else {
            Completable.complete()
        }
    }

    /**
     * Holds the combined zip result that drives initializeProgress and the download order.
     * audioPackageResponse is null when the metadata request failed.
     */
    private data class AudioFilesDownloadInfo(val downloadAudioPackageNeeded: Boolean,
                                              val audioPackageResponse: AudioPackageResponse?,
                                              val downloadTrainingIntroNeeded: Boolean,
                                              val downloadUserNameNeeded: Boolean)

    private data class DownloadAudioPackageInfo(val downloadNeeded: Boolean,
                                                val response: AudioPackageResponse?)
}
