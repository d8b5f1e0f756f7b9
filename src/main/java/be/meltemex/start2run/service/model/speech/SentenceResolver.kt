/*
 * Turns an instruction into the ordered list of audio files that speak it for a given training
 * session. convertToFiles asks the instruction for its speech event, has SentenceFactory pick a
 * random sentence for it, and then maps each sentence part to files. First-name parts come from
 * the audio-name store and introduction parts from the training-intro store. All other parts are
 * looked up as .m4a files in the unpacked audio directory, falling back to backup names when the
 * main file is missing.
 */
package be.meltemex.start2run.service.model.speech

import android.content.Context

import be.meltemex.start2run.model.ITrainingSession
import be.meltemex.start2run.utils.AudioFilesHelper

import java.io.File

/**
 * Resolve a translation instruction to a list of [ResolvedAudioFile]s.
 */
class SentenceResolver(context: Context) {
    private val sentenceFactory = SentenceFactory(context)
    private val audioFilesHelper = AudioFilesHelper(context)
    /**
     * Found once, at construction: the first entry of the audio package folder whose name starts
     * with "audio_", or null when there is none or the folder cannot be listed.
     */
    private val audioFilesDir = audioFilesHelper
            .getAudioPackageFile(AudioFilesHelper.AUDIO_PACKAGE_VERSION)
            .listFiles()?.firstOrNull { it.name.startsWith("audio_") }

    /**
     * Returns null when the instruction has no speech event for this session or no sentence is
     * found; otherwise returns the files of all parts in sentence order, which may be empty.
     */
    fun convertToFiles(instructionType: InstructionType,
                       trainingSession: ITrainingSession): List<ResolvedAudioFile>? {
        val speechEvent = instructionType.getCorrespondingSpeechEvent(trainingSession) ?: return null
        val sentence = sentenceFactory.getRandomSentenceForSpeechEvent(speechEvent, trainingSession)
                ?: return null
        return sentence.sentenceParts.flatMap { sentencePart ->
            val parts = sentencePart.getParts(trainingSession)
            when {
                (sentencePart as? InfoSentencePart)?.sentenceInfoType == SentenceInfoType.FIRST_NAME -> {
                    // First name has no generated audio, we need to use an audio name instead.
                    parts.firstOrNull()?.fileName?.let { name ->
                        audioFilesHelper.getAudioNameFile(name).let {
                            // Only the first resolved part is used; a missing part or null file
                            // name makes this part contribute nothing.
                            listOf(ResolvedAudioFile(it, false))
                        }
                    } ?: emptyList()
                }
                (sentencePart as? InfoSentencePart)?.sentenceInfoType == SentenceInfoType.INTRODUCTION -> {
                    parts.firstOrNull()?.fileName?.let { fileName ->
                        audioFilesHelper.getTrainingIntroFile(fileName).let {
                            listOf(ResolvedAudioFile(it, false))
                        }
                    } ?: emptyList()
                }
                else -> {
                    // Fall back to the backup files when the main file is missing.
                    parts.flatMap {
                        val file = File(audioFilesDir, "${it.fileName}.m4a")
                        // Example: part "x" with backups ["a", "b"] and no x.m4a gives a.m4a then
                        // b.m4a; with no backups, x.m4a is returned even though it does not exist.
                        if (!file.exists() && it.backupFileNames.isNotEmpty()) {
                            it.backupFileNames.map { backupName ->
                                ResolvedAudioFile(File(audioFilesDir, "$backupName.m4a"), true)
                            }
                        } else {
                            listOf(ResolvedAudioFile(file, true))
                        }
                    }
                }
            }
        }
    }
}
