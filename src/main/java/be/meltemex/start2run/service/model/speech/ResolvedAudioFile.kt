package be.meltemex.start2run.service.model.speech

import java.io.File

/**
 * An audio file to play, and whether it comes from the coach's audio package (or else from a download of its own,
 * such as the user's name or a training's introduction).
 */
data class ResolvedAudioFile(
    val file: File,
    val isAudioFileFromPackage: Boolean
)
