/*
 * Each sentence part turns a training session into the audio files it contributes.
 */
package be.meltemex.start2run.service.model.speech

import be.meltemex.start2run.model.ITrainingSession

abstract class SentencePart {
    abstract fun getParts(trainingSession: ITrainingSession):  Array<AudioFile>
}
