package be.meltemex.start2run.model

/**
 * The state of a run while it is being recorded: what the run engine measures and what is kept on the device.
 * Distances are in meters, speeds in meters per second, times in milliseconds since the epoch.
 */
open class TrainingSession(
    val training: ITrainingCurrentUser?,
    val trainingType: TrainingSessionType,
    val coachId: Int?,
    val startTime: Long
) {
    var endTime: Long = 0L
    var distance: Double = 0.0
    var kcal: Int = 0
    var isCompleted: Boolean = false
    var activeSegment: Segment? = null
    val events: MutableList<RunSessionEvent> = mutableListOf()
    val heartRates: MutableList<Int> = mutableListOf()

    val averageSpeed: Float
        get() = calculateEffectiveTime().let { seconds -> if (seconds > 0) (distance / seconds).toFloat() else 0f }

    val averageHeartBeat: Float?
        get() = heartRates.takeIf { it.isNotEmpty() }?.average()?.toFloat()

    val maxHeartBeat: Int?
        get() = heartRates.maxOrNull()

    /**
     * The seconds spent running: the time between each start or resume and the pause or end that follows it,
     * up to [now] for a run that is still going.
     */
    fun calculateEffectiveTime(now: Long = if (endTime > 0) endTime else System.currentTimeMillis()): Long {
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
        return total / 1000
    }
}
