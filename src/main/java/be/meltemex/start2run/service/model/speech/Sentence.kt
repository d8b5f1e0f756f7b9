/*
 * Holds an ordered queue of sentence parts with a priority and an optional SpeechEvent. It checks
 * whether a session can supply the data that every info part needs.
 */
package be.meltemex.start2run.service.model.speech

import be.meltemex.start2run.model.ITrainingSession
import be.meltemex.start2run.model.LimitType

import java.util.Queue

class Sentence(
    val priority: Int = 0,
    val sentenceParts: Queue<SentencePart>,
    val speechEvent: SpeechEvent? = null
) {
    /**
     * Only InfoSentencePart entries are checked, so a sentence with no info parts is always
     * supported.
     */
    fun isSupported(session: ITrainingSession): Boolean = sentenceParts.filterIsInstance<InfoSentencePart>().all {
        when (it.sentenceInfoType) {
            SentenceInfoType.DISTANCE_DONE -> session.isDistanceKnown()
            // A null training or segment list gives false through the == true check. An empty
            // remaining list gives true, and so does a list whose segments are all
            // distance-limited.
            SentenceInfoType.DISTANCE_TOGO -> session.training?.getRemainingSegments(session.activeSegment)
                ?.all { segment -> segment.limitType == LimitType.DISTANCE } == true
            SentenceInfoType.AVERAGE_SPEED -> session.isDistanceKnown()
            SentenceInfoType.TIME_DONE -> true
            // This follows the same rule as DISTANCE_TOGO but requires every remaining segment to
            // be time-limited.
            SentenceInfoType.TIME_TOGO -> session.training?.getRemainingSegments(session.activeSegment)
                ?.all { segment -> segment.limitType == LimitType.TIME } == true
            SentenceInfoType.CURRENT_HEARTBEAT -> session.currentHeartbeat != 0f
            // These two info types are never supported, so any sentence that contains one is
            // always rejected.
            SentenceInfoType.CURRENT_SEGMENT_TIME_TOGO -> false
            SentenceInfoType.CURRENT_SEGMENT_TYPE -> false
            SentenceInfoType.CURRENT_SEGMENT_MIN_HEART -> session.activeSegment != null
            SentenceInfoType.CURRENT_SEGMENT_MAX_HEART -> session.activeSegment != null
            SentenceInfoType.NEXT_SEGMENT_TIME -> session.nextSegment != null
            SentenceInfoType.NEXT_SEGMENT_TYPE -> session.nextSegment != null
            SentenceInfoType.NEXT_SEGMENT_TYPE_SHORT -> session.nextSegment != null
            SentenceInfoType.NEXT_SEGMENT_MIN_HEART -> session.nextSegment != null
            SentenceInfoType.NEXT_SEGMENT_MAX_HEART -> session.nextSegment != null
            SentenceInfoType.KCAL_BURNED -> true
            SentenceInfoType.FIRST_NAME -> true
            // The sentence needs a training that has an audio intro set.
            SentenceInfoType.INTRODUCTION -> session.training?.audioIntro != null
            SentenceInfoType.RANDOM_TIP -> true
        }
    }
}
