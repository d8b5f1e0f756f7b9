/*
 * Wraps one named audio resource as a sentence part that yields a single AudioFile for any
 * session.
 */
package be.meltemex.start2run.service.model.speech

import be.meltemex.start2run.model.ITrainingSession

class ResourceSentencePart(private val name: String) : SentencePart() {
    override fun getParts(trainingSession: ITrainingSession) = arrayOf(AudioFile(name))
}
