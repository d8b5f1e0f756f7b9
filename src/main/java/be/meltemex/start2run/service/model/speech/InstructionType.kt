/*
 * Turns each kind of spoken instruction into a specific SpeechEvent for a training session. Each
 * constant also carries whether it may play while muted and its SpeechEventPriority.
 * getCorrespondingSpeechEvent picks a variant from the session's state: indoor or outdoor,
 * distance- or time-limited training, the next segment's intensity, the user's instruction
 * preference and whether a heart rate is set. Heart-rate feedback compares the last ten seconds'
 * average with the active segment's limits for the user. Callers must handle a null result, which
 * means the session lacks the data for that instruction.
 */
package be.meltemex.start2run.service.model.speech

import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.model.ITrainingSession
import be.meltemex.start2run.model.IUser
import be.meltemex.start2run.model.LimitType
import be.meltemex.start2run.model.TrainingSessionType
import be.meltemex.start2run.utils.HeartZonesUtil
import be.meltemex.start2run.utils.PreferencesHelper

/**
 * Instruction type for a given session
 */
enum class InstructionType(val shouldPlayInMutedState: kotlin.Boolean, val priority: SpeechEventPriority) {
    INTRODUCTION(false, SpeechEventPriority.MEDIUM),
    STATUS_UPDATE(false, SpeechEventPriority.MEDIUM),
    COUNTDOWN(false, SpeechEventPriority.MEDIUM),
    SESSION_START(false, SpeechEventPriority.MEDIUM),
    SESSION_PAUSE(false, SpeechEventPriority.HIGHEST),
    SESSION_RESUME(false, SpeechEventPriority.HIGHEST),
    SESSION_END(false, SpeechEventPriority.HIGHEST),
    /**
     * SESSION_RESULT_FINISH is the only constant allowed to play in the muted state.
     */
    SESSION_RESULT_FINISH(true, SpeechEventPriority.HIGHEST),
    SESSION_RESULT_STATS(false, SpeechEventPriority.HIGHEST),
    NEXT_SEGMENT_INSTRUCTION(false, SpeechEventPriority.HIGHEST),
    NEXT_SEGMENT_INSTRUCTION_SHORT(false, SpeechEventPriority.HIGHEST),
    ENCOURAGEMENT(false, SpeechEventPriority.LOW),
    TIP(false, SpeechEventPriority.LOW),
    HEART_RATE_FEEDBACK(false, SpeechEventPriority.HIGH);

    /**
     * Only the two next-segment branches and HEART_RATE_FEEDBACK can yield null; every other
     * branch always returns an event.
     */
    fun getCorrespondingSpeechEvent(session: ITrainingSession): SpeechEvent? = when (this) {
        INTRODUCTION -> SpeechEvent.INTRODUCTION
        STATUS_UPDATE -> if (session.trainingSessionType == TrainingSessionType.INDOOR) SpeechEvent.STATUS_UPDATE_INDOOR else SpeechEvent.STATUS_UPDATE
        COUNTDOWN -> SpeechEvent.COUNTDOWN
        // A null training compares unequal to DISTANCE, so it falls through to SESSION_START_TIME.
        SESSION_START -> if (session.training?.segmentsLimitType == LimitType.DISTANCE) SpeechEvent.SESSION_START_DISTANCE else SpeechEvent.SESSION_START_TIME
        SESSION_PAUSE -> SpeechEvent.SESSION_PAUSE
        SESSION_RESUME -> SpeechEvent.SESSION_RESUME
        SESSION_END -> SpeechEvent.SESSION_END
        SESSION_RESULT_FINISH -> SpeechEvent.SESSION_RESULT_FINISH
        SESSION_RESULT_STATS -> SpeechEvent.SESSION_RESULT_STATS
        ENCOURAGEMENT -> if (session.trainingSessionType == TrainingSessionType.INDOOR) SpeechEvent.RANDOM_ENCOURAGEMENT_INDOOR else SpeechEvent.RANDOM_ENCOURAGEMENT
        TIP -> SpeechEvent.TIP
        NEXT_SEGMENT_INSTRUCTION -> {
            // If there is no next segment or its intensity is null, the let block is skipped and
            // the result is null.
            session.nextSegment?.intensityLevel?.let {
                // The exact zone events are used only when the heartbeat instruction type is
                // chosen and the user has set a heart rate; otherwise the generic zone events are
                // used. Walking and jogging map the same way in both cases.
                if (PreferencesHelper.getTrainingInstructionsType() == IUser.TRAINING_INSTRUCTIONS_TYPE_HEARTBEAT && HeartZonesUtil.hasUserSetHeartRate()) {
                    when (it) {
                        IntensityLevel.WALKING -> SpeechEvent.SECTION_WALK
                        IntensityLevel.JOGGING -> SpeechEvent.SECTION_RUN
                        IntensityLevel.RECOVERY -> SpeechEvent.SECTION_ZONE1_EXACT
                        IntensityLevel.ENDURANCE -> SpeechEvent.SECTION_ZONE2_EXACT
                        IntensityLevel.INTENSIVE -> SpeechEvent.SECTION_ZONE3_EXACT
                        IntensityLevel.INTERVAL -> SpeechEvent.SECTION_ZONE4_EXACT
                        IntensityLevel.RESISTANCE -> SpeechEvent.SECTION_ZONE5_EXACT
                    }
                } else {
                    when (it) {
                        IntensityLevel.WALKING -> SpeechEvent.SECTION_WALK
                        IntensityLevel.JOGGING -> SpeechEvent.SECTION_RUN
                        IntensityLevel.RECOVERY -> SpeechEvent.SECTION_ZONE1
                        IntensityLevel.ENDURANCE -> SpeechEvent.SECTION_ZONE2
                        IntensityLevel.INTENSIVE -> SpeechEvent.SECTION_ZONE3
                        IntensityLevel.INTERVAL -> SpeechEvent.SECTION_ZONE4
                        IntensityLevel.RESISTANCE -> SpeechEvent.SECTION_ZONE5
                    }
                }
            }
        }
        NEXT_SEGMENT_INSTRUCTION_SHORT -> {
            // This mirrors the full instruction but picks the _SHORT zone variants; walking and
            // jogging still use the same events as the long form.
            session.nextSegment?.intensityLevel?.let {
                if (PreferencesHelper.getTrainingInstructionsType() == IUser.TRAINING_INSTRUCTIONS_TYPE_HEARTBEAT && HeartZonesUtil.hasUserSetHeartRate()) {
                    when (it) {
                        IntensityLevel.WALKING -> SpeechEvent.SECTION_WALK
                        IntensityLevel.JOGGING -> SpeechEvent.SECTION_RUN
                        IntensityLevel.RECOVERY -> SpeechEvent.SECTION_ZONE1_EXACT_SHORT
                        IntensityLevel.ENDURANCE -> SpeechEvent.SECTION_ZONE2_EXACT_SHORT
                        IntensityLevel.INTENSIVE -> SpeechEvent.SECTION_ZONE3_EXACT_SHORT
                        IntensityLevel.INTERVAL -> SpeechEvent.SECTION_ZONE4_EXACT_SHORT
                        IntensityLevel.RESISTANCE -> SpeechEvent.SECTION_ZONE5_EXACT_SHORT
                    }
                } else {
                    when (it) {
                        IntensityLevel.WALKING -> SpeechEvent.SECTION_WALK
                        IntensityLevel.JOGGING -> SpeechEvent.SECTION_RUN
                        IntensityLevel.RECOVERY -> SpeechEvent.SECTION_ZONE1_SHORT
                        IntensityLevel.ENDURANCE -> SpeechEvent.SECTION_ZONE2_SHORT
                        IntensityLevel.INTENSIVE -> SpeechEvent.SECTION_ZONE3_SHORT
                        IntensityLevel.INTERVAL -> SpeechEvent.SECTION_ZONE4_SHORT
                        IntensityLevel.RESISTANCE -> SpeechEvent.SECTION_ZONE5_SHORT
                    }
                }
            }
        }
        HEART_RATE_FEEDBACK -> {
            // An average of exactly 0 counts as no reading, and no feedback is produced.
            val currentAverageHeartBeat = session.getAverageHeartBeatOfLast10Seconds()
            // Both limits stay null when there is no active segment, which also suppresses
            // feedback.
            val minHeartRateForUser = session.activeSegment?.let { HeartZonesUtil.getMinHeartRateForUser(it.intensityLevel) }
            val maxHeartRateForUser = session.activeSegment?.let { HeartZonesUtil.getMaxHeartRateForUser(it.intensityLevel) }

            if (currentAverageHeartBeat != 0f && minHeartRateForUser != null && maxHeartRateForUser != null) {
                // The comparisons are strict, so values on a bound count as OK. For example, with
                // limits 120 and 140, an average of 110 gives LOW, 150 gives HIGH, and 120 or 140
                // give OK.
                when {
                    currentAverageHeartBeat < minHeartRateForUser -> SpeechEvent.WARNING_HEARTRATE_LOW
                    currentAverageHeartBeat > maxHeartRateForUser -> SpeechEvent.WARNING_HEARTRATE_HIGH
                    else -> SpeechEvent.WARNING_HEARTRATE_OK
                }
            } else {
                null
            }
        }
    }
}
