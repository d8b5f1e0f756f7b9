/*
 * Wraps one instruction type and uses a SentenceResolver to turn it into resolved audio files,
 * only once. It caches those files and their total play length. resolve or getAudioFiles must run
 * before getDuration returns anything, and later calls reuse the first result even when given
 * another session.
 */
package be.meltemex.start2run.service.model.speech

import android.media.MediaMetadataRetriever
import be.meltemex.start2run.model.ITrainingSession

class Instruction(
    val instructionType: InstructionType
) {
    private var audioFiles: List<ResolvedAudioFile>? = null
    private var duration: Int? = null
    private var isResolved: Boolean = false
    fun resolve(resolver: SentenceResolver, trainingSession: ITrainingSession) {
        // The flag is set even when convertToFiles returns null, so resolution is never retried.
        if (!isResolved) {
            audioFiles = resolver.convertToFiles(instructionType, trainingSession)
            isResolved = true
        }
    }

    fun getAudioFiles(resolver: SentenceResolver, trainingSession: ITrainingSession): List<ResolvedAudioFile>? {
        if (!isResolved) {
            resolve(resolver, trainingSession)
        }
        return audioFiles
    }

    fun getDuration(): Int? {
        if (!isResolved) return null

        // The sum is computed once, then cached. It is in milliseconds, because
        // METADATA_KEY_DURATION reports milliseconds.
        if (duration == null) {
            duration = audioFiles?.sumOf {
                // Missing files, absent or non-numeric metadata, and any exception each add 0
                // rather than failing the sum.
                if (it.file.exists()) {
                    try {
                        MediaMetadataRetriever().run {
                            setDataSource(it.file.absolutePath)
                            val durationString =
                                extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                            durationString?.toIntOrNull() ?: 0
                        }
                    } catch (e: Exception) {
                        0
                    }
                } else {
                    0
                }
            } ?: 0
        }
        return duration
    }
}
