/*
 * Playback contract: implementers start and stop sound.
 */
package be.meltemex.start2run.service.model.speech

interface AudioPlayer {
    fun play()
    fun stop()
}
