package be.meltemex.start2run.service.model.speech

/**
 * Class for storing the name of an audio file, together with optional backup file names.
 */
class AudioFile(
    val fileName: String,
    val backupFileNames: List<String> = emptyList()
){
    /**
     * Same as passing a one-element backup list.
     */
    constructor(fileName: String, backupFileName: String) : this(
        fileName,
        listOf(backupFileName)
    )
}
