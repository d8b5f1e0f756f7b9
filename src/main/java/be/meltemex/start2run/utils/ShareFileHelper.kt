/*
 * Writes a bitmap to a timestamped PNG file in the app cache's images folder. It then turns such a
 * file into a content URI through the app's FileProvider authority.
 */
package be.meltemex.start2run.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

class ShareFileHelper(private val context: Context) {

    private val fileHelper = FileHelper(context)

    fun createShareFile(bitmap: Bitmap): File {
        val imagesDir = File(context.cacheDir, "images")
        imagesDir.mkdirs()
        // The millisecond timestamp gives each share its own name, so earlier files are not
        // overwritten.
        val imageFile = File(imagesDir, "run_session_${System.currentTimeMillis()}.png")

        fileHelper.saveBitmapToFile(bitmap, imageFile)
        return imageFile
    }

    fun getUriForShareFile(file: File): Uri {
        return FileProvider.getUriForFile(context, "be.meltemex.start2run.fileprovider", file)
    }


}
