package be.meltemex.start2run.utils

import android.content.Context
import be.meltemex.start2run.exceptions.AudioPackageDownloadException
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream
import okhttp3.ResponseBody

class AudioFilesHelper(private val context: Context) {

    companion object {
        const val AUDIO_PACKAGE_VERSION = "4.13.0"
        private const val FILE_NAME_AUDIO_PACKAGE = "audio_package_%s_%s"
        private const val FILE_NAME_USER_NAME = "user_name_%s_%s.m4a"
        private const val FILE_NAME_TRAINING_INTRO = "training_intro_%s.m4a"
    }

    private var audioFilesProgress: AudioFilesProgress? = null
    private var audioFilesProgressListener: ((AudioFilesProgress) -> Unit)? = null

    fun setAudioFilesProgressListener(progressListener: (AudioFilesProgress) -> Unit) {
        audioFilesProgressListener = progressListener
    }

    fun initializeProgress(
        downloadAudioPackageNeeded: Boolean,
        downloadUserNameNeeded: Boolean,
        downloadTrainingIntroNeeded: Boolean
    ) {
        // A new object is created here, so every progress value restarts at 0.
        audioFilesProgress = AudioFilesProgress(
            downloadAudioPackageNeeded,
            downloadUserNameNeeded,
            downloadTrainingIntroNeeded
        )

        audioFilesProgressListener?.invoke(
            audioFilesProgress!!
        )
    }

    fun setAudioPackageProgressToDone() {
        // This does nothing until initializeProgress has created the progress object. The listener
        // always receives that same mutable instance.
        audioFilesProgress?.let { progress ->
            progress.audioPackageProgress = 1f
            audioFilesProgressListener?.invoke(
                progress
            )
        }
    }

    fun setUserNameProgressToDone() {
        audioFilesProgress?.let { progress ->
            progress.userNameProgress = 1f
            audioFilesProgressListener?.invoke(
                progress
            )
        }
    }

    fun writeAudioPackageResponseBodyToFile(
        body: ResponseBody,
        version: String,
        audioPackageBaseUrl: String
    ): File {

        val downloadedZipFile = try {
            writeResponseBodyToFile(
                body,
                "audio_zip.zip",
                onProgressUpdated = { completed, total ->
                    audioFilesProgress?.let { progress ->
                        progress.audioPackageProgress = (completed / total.toFloat() * 0.75f)
                        audioFilesProgressListener?.invoke(progress)
                    }
                })
        } catch (e: Exception) {
            // Only failures while writing the stream are wrapped here. Errors raised during unzip
            // propagate unchanged.
            throw AudioPackageDownloadException(
                "Error when writing the audio package api stream to a file.",
                e
            )
        }

        val audioPackageFile = getAudioPackageFile(version, audioPackageBaseUrl)
        // An existing folder for this version and URL is removed first, so files from an earlier
        // extraction do not survive next to the new ones.
        delete(audioPackageFile)
        unzip(
            audioPackageFile,
            downloadedZipFile,
            onProgressUpdated = { completed, total ->
                audioFilesProgress?.let { progress ->
                    progress.audioPackageProgress =
                        (completed / total.toFloat() * 0.25f) + 0.75f
                    audioFilesProgressListener?.invoke(progress)
                }
            })
        // The temporary zip always has the same name, so each package download overwrites the
        // previous one.
        downloadedZipFile.delete()

        return audioPackageFile
    }

    fun writeAudioNameResponseBodyToFile(
        body: ResponseBody,
        userName: String,
        audioPackageBaseUrl: String
    ): File {
        return writeResponseBodyToFile(
            body,
            getAudioNameFileName(
                userName,
                audioPackageBaseUrl
            ),
            onProgressUpdated = { completed, total ->
                audioFilesProgress?.let { progress ->
                    progress.userNameProgress = (completed / total.toFloat())
                    audioFilesProgressListener?.invoke(progress)
                }
            })
    }

    fun writeTrainingIntroResponseBodyToFile(
        body: ResponseBody,
        trainingIntroUrl: String
    ): File {
        return writeResponseBodyToFile(
            body,
            getTrainingIntroFileName(
                trainingIntroUrl
            ),
            onProgressUpdated = { completed, total ->
                audioFilesProgress?.let { progress ->
                    progress.trainingIntroProgress = (completed / total.toFloat())
                    audioFilesProgressListener?.invoke(progress)
                }
            })
    }

    fun getOutdatedAudioPackages(): List<File> {
        // Any audio_package entry whose name does not begin with the current version is reported,
        // whatever base URL hash it carries.
        val outdatedAudioPackageFiles = context.filesDir.listFiles { _, name ->
            name.startsWith("audio_package") && !name.startsWith("audio_package_$AUDIO_PACKAGE_VERSION")
        }

        // listFiles returns null when filesDir cannot be listed, and this is turned into an empty
        // list.
        return outdatedAudioPackageFiles?.toList() ?: listOf()
    }

    fun hasAudioPackageFile(
        version: String,
        audioPackageBaseUrl: String
    ) = getAudioPackageFile(version, audioPackageBaseUrl).exists()

    fun hasAudioNameFile(
        userName: String,
        audioPackageBaseUrl: String
    ) = getAudioNameFile(userName, audioPackageBaseUrl).exists()

    fun hasTrainingIntroFile(
        trainingIntroUrl: String
    ) = getTrainingIntroFile(trainingIntroUrl).exists()

    fun getAudioPackageFile(
        version: String,
        audioPackageBaseUrl: String = PreferencesHelper.coachAudioPackageBaseUrl ?: ""
    ): File {
        // The base URL hash is part of the name, so packages of the same version from different
        // base URLs get separate folders. A negative hash puts a minus sign in the name.
        val audioPackageFileName = String.format(
            FILE_NAME_AUDIO_PACKAGE,
            version, audioPackageBaseUrl.hashCode()
        )
        return File(context.filesDir, audioPackageFileName)
    }

    fun getAudioNameFile(
        userName: String,
        audioPackageBaseUrl: String = PreferencesHelper.coachAudioPackageBaseUrl ?: ""
    ) = File(
        context.filesDir,
        getAudioNameFileName(userName, audioPackageBaseUrl)
    )

    fun getTrainingIntroFile(trainingIntroUrl: String) =
        File(
            context.filesDir,
            getTrainingIntroFileName(trainingIntroUrl)
        )

    private fun getAudioNameFileName(
        userName: String,
        audioPackageBaseUrl: String
    ) = String.format(
        FILE_NAME_USER_NAME,
        userName.lowercase(
            Locale.getDefault()
        ), audioPackageBaseUrl.hashCode()
    )

    private fun getTrainingIntroFileName(
        trainingIntroUrl: String
    ) = String.format(
        FILE_NAME_TRAINING_INTRO,
        trainingIntroUrl.hashCode()
    )

    private fun writeResponseBodyToFile(
        body: ResponseBody,
        fileName: String,
        onProgressUpdated: ((completed: Long, total: Long) -> Unit)?
    ): File {
        val outputFile = File(context.filesDir, fileName)

        val buffer = ByteArray(4096)
        var progress = 0L

        // OkHttp returns -1 here when the response does not state its length.
        val progressTotal = body.contentLength()

        body.byteStream().use {
            FileOutputStream(outputFile).use { fout ->
                var bytesRead: Int
                // The callback fires after each chunk of at most 4096 bytes, with the running byte
                // count.
                while ((it.read(buffer).also { size -> bytesRead = size }) != -1) {
                    fout.write(buffer, 0, bytesRead)
                    progress += bytesRead
                    onProgressUpdated?.invoke(
                        progress,
                        progressTotal
                    )
                }
            }
        }
        return outputFile
    }

    /**
     * This works on a plain file as well as a folder. Results of delete() are ignored, so anything
     * that cannot be removed stays silently.
     */
    fun delete(folder: File) {
        if (folder.isDirectory)
            folder.listFiles()?.forEach {
                delete(it)
            }
        folder.delete()
    }

    private fun unzip(
        destinationFile: File,
        zipFile: File,
        onProgressUpdated: (completed: Int, total: Int) -> Unit
    ) {
        // If the destination file is a path to a folder that does not exist yet,
        // create that folder (including intermediate folders)
        destinationFile.mkdirs()

        // Create a ZipInputStream from the downloaded zip file that contains the audio package
        ZipInputStream(
            BufferedInputStream(
                zipFile
                    .inputStream()
            )
        ).use { zipStream ->
            var zipEntry: ZipEntry?
            val buffer = ByteArray(1024)

            // Determine the number of files in the zip file
            val numberOfFiles = ZipFile(zipFile).size()
            // ZipFile.size() also counts directory entries, which are skipped without advancing
            // this counter, so the last reported value can stay below total.
            var progress = 0

            // The trailing separator keeps a sibling folder that shares the name prefix (such as
            // "audio_package_a2" next to "audio_package_a") from passing the startsWith check
            // below.
            val destinationPath = destinationFile.canonicalPath + File.separator

            // Iterate through every file in the archive
            while (zipStream.getNextEntry().also { zipEntry = it } != null) {
                // If the current element is a folder, skip it, as we will automatically create the folder when adding a file to that folder
                if (zipEntry?.isDirectory == true)
                    // Folders are created from file paths below, so directory entries are neither
                    // written nor counted.
                    continue

                // Instance a new variable for the zipEntry since it's going to update often in the lines below
                val zipEntryLocal = zipEntry

                if (zipEntryLocal != null) {
                    // Skip entries whose path would end up outside the destination folder
                    if (!File(destinationFile, zipEntryLocal.name).canonicalPath.startsWith(destinationPath))
                        continue

                    // Entries inside folders carry the folder path in their name.
                    // If we want to unzip folder structures, we need to check if the name entry contains a forwardslash
                    // If it does, we know that it is a folder and we need to create it (and also don't forget to create all intermediate folders)
                    // For example: For the zip file below, all 3 elements will occur in the zip files.
                    // - train_01/
                    // - train_01/demo.mp3
                    // - train_01/rec.mp3
                    // Now, since we want to store all elements of this zip file in the documents folder,
                    // we have to create the folder 'train_01' first before we can add a file to it.

                    val relativePath =
                        zipEntryLocal.name.substringBeforeLast(
                            "/",
                            ""
                        ) // Determine the relative path by getting the directory name of the current element
                    if (relativePath.isNotEmpty()) // Do not create a folder / additional path if the element does not have a parent path
                        File(
                            destinationFile,
                            relativePath
                        ).mkdirs() // If the folder does not exist yet (and No Exception would be thrown), create the folder and all its parent folders

                    val outputFile = File(
                        destinationFile,
                        zipEntryLocal.name
                    ) // Create the output file based on the destination file and its name

                    FileOutputStream(outputFile).use { fileOutputStream -> // Now, open a stream to that output file
                        var count: Int
                        while (zipStream.read(buffer).also { count = it } != -1) { // Keep on reading from the zipped file
                            fileOutputStream.write(
                                buffer,
                                0,
                                count
                            ) // And write it to the output file. This way, the zipped file gets unzipped.
                        }
                    }
                    // This ends the current entry so the next getNextEntry call starts from a
                    // clean state.
                    zipStream.closeEntry() // Close the current zipped element, since we're done reading its content

                    onProgressUpdated.invoke(
                        ++progress,
                        numberOfFiles
                    )
                }
            }
        }
    }

    /**
     * Only the three flags take part in equals, hashCode, toString and copy. The progress fields
     * are declared in the body and are left out.
     */
    data class AudioFilesProgress(
        val downloadAudioPackageNeeded: Boolean,
        val downloadUserNameNeeded: Boolean,
        val downloadTrainingIntroNeeded: Boolean
    ) {
        var audioPackageProgress: Float = 0.0f
        var userNameProgress: Float = 0.0f
        var trainingIntroProgress: Float = 0.0f
    }
}
