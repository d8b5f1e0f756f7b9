/*
 * Pairs a session of any IRunSession type with its waypoints, which can be reassigned, and an
 * optional heart-rate trace.
 */
package be.meltemex.start2run.model

data class RunSessionWayPointsWrapper<RunSessionModel : IRunSession> (
        val runSession: RunSessionModel,
        var runSessionWayPoints: List<RunSessionWayPoint>?,
        val heartRateTraceData: HeartRateTraceData?
)
