/*
 * Turns a run session's timing into ActiveTime intervals formatted for the API.
 * convertRunSessionEventsToActiveTimes pairs start and resume events with pause and end events,
 * then closes a trailing open interval. fixHeartRateTrace gives a heart-rate trace that has no
 * active times one interval spanning the whole session. When no end is saved, both use the latest
 * heart-rate or waypoint time, never earlier than the start.
 */
package be.meltemex.start2run.utils

import be.meltemex.start2run.model.ActiveTime
import be.meltemex.start2run.model.HeartRateTraceData
import be.meltemex.start2run.model.IRunSession
import be.meltemex.start2run.model.RunSessionEventType
import be.meltemex.start2run.model.RunSessionWayPoint
import be.meltemex.start2run.model.UnsavedRunSession

import kotlin.math.max

object ActiveTimesUtils {

    fun convertRunSessionEventsToActiveTimes(runSession: UnsavedRunSession): List<ActiveTime> {
        // Each pair holds an interval's start, with a null end while the interval is still open.
        val activeTimes = mutableListOf<Pair<Long, Long?>>()

        runSession.events.forEach { event ->
            when (event.type) {
                RunSessionEventType.START, RunSessionEventType.RESUME -> {
                    activeTimes.add(event.timestamp to null)
                }
                RunSessionEventType.PAUSE, RunSessionEventType.END -> {
                    // A pause or end closes the last interval only if it is open; one without a
                    // preceding start or resume, or a repeated pause, is ignored.
                    val lastActiveTime = activeTimes.lastOrNull()
                    if (lastActiveTime != null && lastActiveTime.second == null) {
                        activeTimes[activeTimes.lastIndex] = lastActiveTime.first to event.timestamp
                    }
                }
                else -> {}
            }
        }

        // Close a still open active time with the saved end, or the latest recorded data (never before its start)
        val lastActiveTime = activeTimes.lastOrNull()
        if (lastActiveTime != null && lastActiveTime.second == null) {
            val lastHeartRateDataEndTime =
                runSession.heartRateData.lastOrNull()?.time ?: 0L
            val lastWayPointEndTime =
                runSession.wayPoints.lastOrNull()?.time ?: 0L
            val savedEndedAt =
                runSession.endedAt.let { if (it == 0L) null else it }

            // Example: START 1000, PAUSE 5000, RESUME 8000, no END, endedAt 0, last heart-rate
            // 12000, last waypoint 11000 gives (1000, 5000) and (8000, 12000).
            activeTimes[activeTimes.lastIndex] = lastActiveTime.first to (savedEndedAt
                ?: max(
                    max(lastHeartRateDataEndTime, lastWayPointEndTime),
                    lastActiveTime.first
                ))
        }

        // A failed format yields an empty string, and an end that is still null is formatted from
        // 0.
        return activeTimes.map { pair ->
            ActiveTime(
                DateTimeUtil.formatApiWayPointDate(pair.first) ?: "",
                DateTimeUtil.formatApiWayPointDate(pair.second ?: 0L) ?: ""
            )
        }
    }

    fun fixHeartRateTrace(runSession: IRunSession, waypoints: List<RunSessionWayPoint>, heartRateData: HeartRateTraceData): HeartRateTraceData {
        var newHeartRateTraceData = heartRateData

        // A trace that already has active times is returned unchanged; only an empty list is
        // rebuilt.
        if (heartRateData.activeTimes.isEmpty()) {
            val lastHeartRateDataEndTime =
                newHeartRateTraceData.data.lastOrNull()?.time ?: 0L
            val lastWayPointEndTime =
                waypoints.lastOrNull()?.timeApiFormatted?.let { DateTimeUtil.parseApiDate(it) } ?: 0L
            val savedStartedAt = DateTimeUtil.parseApiDate(runSession.startedAt)
            val savedEndedAt =
                runSession.endedAt?.let { DateTimeUtil.parseApiDate(it) }
                    ?: max(
                        max(lastHeartRateDataEndTime, lastWayPointEndTime),
                        savedStartedAt
                    )

            newHeartRateTraceData = newHeartRateTraceData.copy(
                activeTimes = listOf(
                    ActiveTime(
                        DateTimeUtil.formatApiWayPointDate(savedStartedAt) ?: "",
                        DateTimeUtil.formatApiWayPointDate(savedEndedAt) ?: ""
                    )
                )
            )
        }

        return newHeartRateTraceData
    }
}
