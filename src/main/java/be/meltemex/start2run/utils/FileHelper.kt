/*
 * Caches run-session way points and heart-rate traces as JSON files under the app cache directory,
 * and writes bitmaps to PNG files. Each cached item is keyed by a storage URL: the private file
 * getters map the URL's hash code to a file name in a per-kind subdirectory, and the has, get,
 * save and delete methods all go through them. Reads throw FileNotFoundException when no file
 * exists, so callers check the matching has method first. Gson does the conversion in both
 * directions.
 */
package be.meltemex.start2run.utils

import android.content.Context
import android.graphics.Bitmap
import be.meltemex.start2run.api.model.HeartRateTraceWrapper
import be.meltemex.start2run.model.RunSessionWayPoint
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Type

/**
 * Subdirectory names under the cache directory, one per kind of cached data.
 */
private const val RUN_SESSION_WAY_POINTS_DIR = "runSessionWayPoints"
private const val RUN_SESSION_HEART_TRACE_DIR = "runSessionHeartTrace"

class FileHelper(context: Context) {

    private val cacheDir: File = context.cacheDir

    /**
     * Creates or overwrites the file. PNG is lossless, so the quality value of 100 has no effect.
     */
    @Throws(FileNotFoundException::class)
    fun saveBitmapToFile(bitmap: Bitmap, file: File) {
        FileOutputStream(file).use { fos ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        }
    }

    // Local Cache
    fun hasRunSessionWayPointsFileInCache(storageUrl: String) = getRunSessionWayPointsFile(storageUrl).exists()

    /**
     * Throws if nothing was cached for this URL. A zero-length file yields an empty list instead
     * of a Gson parse.
     */
    @Throws(FileNotFoundException::class)
    fun getRunSessionWayPoints(storageUrl: String): List<RunSessionWayPoint> {
        val file = getRunSessionWayPointsFile(storageUrl)
        val json: String = FileInputStream(file).use { String(it.readBytes()) }
        // The element type must be given explicitly because of type erasure; otherwise Gson would
        // build maps instead of RunSessionWayPoint objects.
        val listType: Type = TypeToken.getParameterized(List::class.java, RunSessionWayPoint::class.java).type

        return if (json.isNotEmpty()) {
            Gson().fromJson<List<RunSessionWayPoint>>(json, listType)
        } else {
            emptyList()
        }
    }

    /**
     * Replaces any earlier content for the same URL. Kotlin's toByteArray and String(bytes) both
     * use UTF-8, so writes and reads match.
     */
    @Throws(IOException::class)
    fun saveRunSessionWayPoints(storageUrl: String, runSessionWayPoints: List<RunSessionWayPoint>) {
        val file = getRunSessionWayPointsFile(storageUrl)
        FileOutputStream(file).use { os ->
            val json = Gson().toJson(runSessionWayPoints)
            os.write(json.toByteArray())
        }
    }

    /**
     * Returns silently when the file does not exist, because the boolean from delete is ignored.
     */
    fun deleteRunSessionWayPoints(storageUrl: String) {
        val file = getRunSessionWayPointsFile(storageUrl)
        file.delete()
    }

    /**
     * mkdirs runs on every lookup, so reads and writes never fail on a missing directory. The file
     * name is the URL's hash code, for example "abc" hashes to 96354 and becomes "96354.json";
     * negative hashes give names such as "-42.json".
     */
    private fun getRunSessionWayPointsFile(storageUrl: String): File {
        val file = File(cacheDir, RUN_SESSION_WAY_POINTS_DIR).apply { mkdirs() }
        return File(file, "${storageUrl.hashCode()}.json")
    }

    fun hasRunSessionHeartRateTraceFileInCache(storageUrl: String) = getRunSessionHeartRateTraceFile(storageUrl).exists()

    /**
     * Returns null for a zero-length file and throws if no file exists.
     */
    @Throws(FileNotFoundException::class)
    fun getRunSessionHeartTrace(storageUrl: String): HeartRateTraceWrapper? {
        val file = getRunSessionHeartRateTraceFile(storageUrl)
        val json: String = FileInputStream(file).use { String(it.readBytes()) }
        // A plain, non-generic type token is enough here because the wrapper has no type
        // parameters.
        val objectype: Type = TypeToken.get(HeartRateTraceWrapper::class.java).type
        return if (json.isNotEmpty()) {
            Gson().fromJson<HeartRateTraceWrapper>(json, objectype)
        } else {
            null
        }
    }

    @Throws(IOException::class)
    fun saveRunSessionHeartRateTrace(storageUrl: String, heartRateTraceWrapper: HeartRateTraceWrapper) {
        val file = getRunSessionHeartRateTraceFile(storageUrl)
        FileOutputStream(file).use { os ->
            val json = Gson().toJson(heartRateTraceWrapper)
            os.write(json.toByteArray())
        }
    }

    fun deleteRunSessionHeartRateTrace(storageUrl: String) {
        val file = getRunSessionHeartRateTraceFile(storageUrl)
        file.delete()
    }

    private fun getRunSessionHeartRateTraceFile(storageUrl: String): File {
        val file = File(cacheDir, RUN_SESSION_HEART_TRACE_DIR).apply { mkdirs() }
        return File(file, "${storageUrl.hashCode()}.json")
    }
}
