/*
 * Serves fixed training data plus values that a test screen sets through the mutable test fields,
 * which the ITrainingSession getters return unchanged; the heart rate is always 0 and the distance
 * always counts as known.
 */
package be.meltemex.start2run.ui.testing.model

import be.meltemex.start2run.model.ITrainingCurrentUser
import be.meltemex.start2run.model.ITrainingSession
import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.model.LimitType
import be.meltemex.start2run.model.Segment
import be.meltemex.start2run.model.TrainingPartialCurrentUser
import be.meltemex.start2run.model.TrainingSessionType

/**
 * A run session for the audio test screen: the coach's sentences are filled in with the values typed on the screen,
 * for a training with a segment of each intensity level (the first one is being run).
 */
class TestTrainingSession : ITrainingSession {

    /**
     * These can be set from outside at any time; each overridden getter below reads them on every
     * call, so a change shows on the next read.
     */
    var testDistance: Double = 0.0
    var testCurrentSpeed: Float = 0f
    var testAverageSpeed: Float = 0f
    var testEffectiveTime: Int = 0
    var testKcal: Int = 0

    /**
     * Builds one TIME segment of SEGMENT_SECONDS per intensity level, numbered from 0 in the
     * enum's order. With four levels, for example, the value passed after LimitType.TIME is 4 ×
     * 300 = 1200, the sum of the segment limits.
     */
    override val training: ITrainingCurrentUser = TrainingPartialCurrentUser(
        0, "Test", "", 0, LimitType.NONE,
        0, LimitType.TIME, IntensityLevel.values().size * SEGMENT_SECONDS, 0,
        null, 0, 0,
        IntensityLevel.values().mapIndexed { index, intensityLevel ->
            Segment(index, "core", LimitType.TIME, SEGMENT_SECONDS, intensityLevel, 0)
        }
    )

    override val trainingSessionType: TrainingSessionType = TrainingSessionType.OUTDOOR

    /**
     * Always the first segment, so nextSegment is whatever the training reports after segment 0.
     */
    override val activeSegment: Segment?
        get() = training.segments.firstOrNull()

    override val nextSegment: Segment?
        get() = training.getNextSegmentAfterSegment(activeSegment)

    override val activeSegmentActualValue: Int
        get() = testEffectiveTime

    override val distance: Double
        get() = testDistance

    override val averageSpeed: Float
        get() = testAverageSpeed

    override val currentSpeed: Float
        get() = testCurrentSpeed

    override val currentHeartbeat: Float = 0f

    override val kcal: Int
        get() = testKcal

    override fun calculateEffectiveTime(): Int = testEffectiveTime

    override fun isDistanceKnown(): Boolean = true

    override fun getAverageHeartBeatOfLast10Seconds(): Float = currentHeartbeat

    companion object {
        private const val SEGMENT_SECONDS = 300
    }
}
