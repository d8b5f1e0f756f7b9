package be.meltemex.start2run.model

import kotlin.math.max

/**
 * The state of a run while it is being recorded: what the run engine measures and what is kept on the device.
 * Distances are in meters, speeds in meters per second, times in milliseconds since the epoch.
 */
open class TrainingSession(
    override val training: ITrainingCurrentUser?,
    val trainingType: TrainingSessionType,
    val coachId: Int?,
    val startTime: Long
) : ITrainingSession {
    var endTime: Long = 0L
    override var distance: Double = 0.0
    override var kcal: Int = 0
    var isCompleted: Boolean = false
    val events: MutableList<RunSessionEvent> = mutableListOf()
    val heartRates: MutableList<Int> = mutableListOf()

    // The heart rates with the time they were measured, for the average of the last seconds
    private val heartRateSamples: MutableList<Pair<Long, Int>> = mutableListOf()

    /** The index of the segment being run in the training's segments; -1 before the first and for a free run */
    var activeSegmentIndex: Int = -1

    /** The effective time (in milliseconds) and the distance at which the active segment started */
    var activeSegmentStartEffectiveTimeMillis: Long = 0L
    var activeSegmentStartDistance: Double = 0.0

    override var currentSpeed: Float = 0f
    override var currentHeartbeat: Float = 0f

    override val trainingSessionType: TrainingSessionType
        get() = trainingType

    override val activeSegment: Segment?
        get() = training?.segments?.getOrNull(activeSegmentIndex)

    override val nextSegment: Segment?
        get() = training?.segments?.getOrNull(activeSegmentIndex + 1)

    override val averageSpeed: Float
        get() = calculateEffectiveTime().let { seconds -> if (seconds > 0) (distance / seconds).toFloat() else 0f }

    val averageHeartBeat: Float?
        get() = heartRates.takeIf { it.isNotEmpty() }?.average()?.toFloat()

    val maxHeartBeat: Int?
        get() = heartRates.maxOrNull()

    /** The effective seconds spent in the active segment */
    val activeSegmentEffectiveTime: Int
        get() = (activeSegmentEffectiveTimeMillis / 1000).toInt()

    val activeSegmentEffectiveTimeMillis: Long
        get() = max(0L, calculateEffectiveTimeMillis() - activeSegmentStartEffectiveTimeMillis)

    override val activeSegmentActualValue: Int
        get() = when (activeSegment?.limitType) {
            LimitType.DISTANCE -> max(0.0, distance - activeSegmentStartDistance).toInt()
            else -> activeSegmentEffectiveTime
        }

    fun isFreeTraining(): Boolean = training?.segments.isNullOrEmpty()

    // Indoors, without a treadmill, the distance is only known once the runner enters it
    override fun isDistanceKnown(): Boolean = trainingType != TrainingSessionType.INDOOR

    /**
     * The seconds (time segment) or meters (distance segment) that are left in the active segment
     */
    fun getTimeOrDistanceBeforeEndOfActiveSegment(): Int =
        activeSegment?.let { max(0, it.limit - activeSegmentActualValue) } ?: 0

    /**
     * The milliseconds that are left in the active segment, when it is a time segment
     */
    fun getSpecificTimeBeforeEndOfActiveSegment(): Long? =
        activeSegment?.takeIf { it.limitType == LimitType.TIME }
            ?.let { max(0L, it.limit * 1000L - activeSegmentEffectiveTimeMillis) }

    fun addHeartRate(heartRate: Int, time: Long) {
        heartRates += heartRate
        heartRateSamples += time to heartRate
        currentHeartbeat = heartRate.toFloat()
    }

    override fun getAverageHeartBeatOfLast10Seconds(): Float {
        val lastTime = heartRateSamples.lastOrNull()?.first ?: return 0f
        return heartRateSamples
            .filter { (time, _) -> time > lastTime - 10_000L }
            .map { (_, heartRate) -> heartRate }
            .average()
            .toFloat()
    }

    /**
     * The seconds spent running
     */
    override fun calculateEffectiveTime(): Int = (calculateEffectiveTimeMillis() / 1000).toInt()

    /**
     * The milliseconds spent running: the time between each start or resume and the pause or end that follows it,
     * up to [now] for a run that is still going.
     */
    fun calculateEffectiveTimeMillis(now: Long = if (endTime > 0) endTime else System.currentTimeMillis()): Long {
        var total = 0L
        var activeSince: Long? = null
        events.sortedBy { it.timestamp }.forEach { event ->
            when (event.type) {
                RunSessionEventType.START, RunSessionEventType.RESUME -> if (activeSince == null) activeSince = event.timestamp
                RunSessionEventType.PAUSE, RunSessionEventType.END -> activeSince?.let {
                    total += event.timestamp - it
                    activeSince = null
                }
            }
        }
        activeSince?.let { total += now - it }
        return total
    }
}
