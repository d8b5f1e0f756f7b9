/*
 * Builds intents that take a photo with a camera app or pick an image document, and turns each
 * result into a local File. For the camera flow, createCameraIntent creates a temporary JPEG,
 * keeps it in cameraFile and hands the camera a FileProvider URI for it. After the activity
 * returns, processCameraResult gives back that same file, so both calls must use one instance. For
 * the picker flow, processPickerResult copies the chosen content URI into filesDir. When an intent
 * cannot be built, the code notifies the optional error listener and returns null.
 */
package be.meltemex.start2run.utils

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

class FilePicker(private val context: Application) {

    /**
     * Each callback fires just before the corresponding create method returns null.
     */
    interface FilePickerErrorListener {
        fun onErrorNoMatchingAppInstalled()
        fun onErrorUnableToCreateCameraFile()
    }

    /**
     * Set only by createCameraIntent and read by processCameraResult.
     */
    private var cameraFile: File? = null
    private var errorListener: FilePickerErrorListener? = null

    fun setErrorListener(errorListener: FilePickerErrorListener) {
        this.errorListener = errorListener
    }

    fun createCameraIntent(): Intent? {
        val file = createCameraFile() ?: run {
            errorListener?.onErrorUnableToCreateCameraFile()
            return null
        }
        cameraFile = file
        // The authority is the package name plus ".fileprovider". FileProvider throws
        // IllegalArgumentException if no provider is configured for that authority and path.
        val outputUri: Uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
        }

        // resolveActivity returns null when no installed app handles image capture. By this point
        // cameraFile has already been set.
        return if (intent.resolveActivity(context.packageManager) != null) {
            intent
        } else {
            errorListener?.onErrorNoMatchingAppInstalled()
            null
        }
    }

    private fun createCameraFile() : File? {
        return try {
            // createTempFile inserts random characters between the prefix and ".jpg". If
            // getExternalFilesDir returns null, Java falls back to the default temporary
            // directory. Any failure becomes a null result.
            File.createTempFile("Camera_" + System.currentTimeMillis(), ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * Returns the stored file whether or not the camera wrote anything to it.
     */
    @Throws(IllegalStateException::class)
    fun processCameraResult() : File {
        return cameraFile ?: throw IllegalStateException("Processing a camera file can only be done after first calling createCameraIntent.")
    }

    fun createPickerIntent(): Intent? {
        return Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }.also { intent ->
            if (intent.resolveActivity(context.packageManager) == null) {
                errorListener?.onErrorNoMatchingAppInstalled()
                // Because also is inline, this return exits createPickerIntent itself, not just
                // the lambda.
                return null
            }
        }
    }

    private fun createPickerFile(context: Context, name: String?): File {
        // Taking File.name keeps only the last path segment, so "../a/b.png" becomes "b.png".
        // Empty, "." and ".." are rejected, and the fallback is "File_<millis>". A repeated name
        // overwrites the existing file.
        val fileName = name?.let { File(it).name }?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
        return File(context.filesDir, fileName ?: "File_" + System.currentTimeMillis())
    }

    @Throws(FileNotFoundException::class, IllegalStateException::class)
    fun processPickerResult(resultData: Intent?): File {
        // The result data contains a URI for the document.
        resultData?.data?.let { uri ->
            val name = getFileName(context, uri)
            // openInputStream throws FileNotFoundException when the URI cannot be opened.
            val file = createPickerFile(context, name)
            context.contentResolver?.openInputStream(uri)?.use { iStream ->
                FileOutputStream(file).use{ oStream ->
                    iStream.copyTo(oStream)
                }
            }
            return file
        } ?: throw IllegalStateException("The provided result intent must not be null and should contain a data uri.")
    }

    /**
     * Tries the DISPLAY_NAME column, then the URI's last path segment, then the current time in
     * milliseconds.
     */
    private fun getFileName(context: Context, uri: Uri): String {
        val cursor = context.contentResolver?.query(uri, arrayOf(MediaStore.Images.ImageColumns.DISPLAY_NAME), null, null, null)
        return cursor?.use {
            if (it.moveToFirst()) {
                val index = it.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)
                // getColumnIndex returns -1 when the provider does not supply the column.
                if (index >= 0) {
                    it.getString(index)
                } else {
                    uri.lastPathSegment
                }
            } else {
                uri.lastPathSegment
            }
        } ?: uri.lastPathSegment ?: System.currentTimeMillis().toString()
    }
}
