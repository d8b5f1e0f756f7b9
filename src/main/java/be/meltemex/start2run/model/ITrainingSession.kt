package be.meltemex.start2run.model

/**
 * What the coach's sentences tell about a run: the training and its segments, and what was measured so far.
 * Distances are in meters, speeds in meters per second, times in seconds.
 */
interface ITrainingSession {
    val training: ITrainingCurrentUser?
    val trainingSessionType: TrainingSessionType
    val activeSegment: Segment?
    val nextSegment: Segment?

    /** The seconds (time segment) or meters (distance segment) done in the active segment */
    val activeSegmentActualValue: Int
    val distance: Double
    val averageSpeed: Float
    val currentSpeed: Float
    val currentHeartbeat: Float
    val kcal: Int

    fun calculateEffectiveTime(): Int

    fun isDistanceKnown(): Boolean

    fun getAverageHeartBeatOfLast10Seconds(): Float
}
