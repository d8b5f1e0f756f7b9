package be.meltemex.start2run.utils

import be.meltemex.start2run.images.ImageLoader
import io.reactivex.schedulers.Schedulers

/**
 * The coach's assets: its share images are kept on the device, and a coach is only offered when the app can play
 * its audio package.
 */
object CoachAssetsHelper {

    /**
     * Downloads the current coach's share images (kept by [PreferencesHelper]) that are not on the device yet.
     */
    fun init() {
        val urls = PreferencesHelper.coachAssetGenericShareList.orEmpty() + PreferencesHelper.coachAssetCoachShareList.orEmpty()
        ImageLoader.downloadImages(*urls.toTypedArray())
            .subscribeOn(Schedulers.io())
            .subscribe({}, { LoggingUtils.logErrorIfRelevant(it) })
    }

    /**
     * Whether the audio package version that this app plays is at least the coach's minimum version.
     */
    fun isCoachCompatibleWithApp(audioPackageMinVersion: String): Boolean {
        val appVersion = AudioFilesHelper.AUDIO_PACKAGE_VERSION.split(".").map { it.toIntOrNull() ?: 0 }
        val minVersion = audioPackageMinVersion.split(".").map { it.toIntOrNull() ?: 0 }
        for (index in 0 until maxOf(appVersion.size, minVersion.size)) {
            val difference = appVersion.getOrElse(index) { 0 } - minVersion.getOrElse(index) { 0 }
            if (difference != 0) return difference > 0
        }
        return true
    }
}
