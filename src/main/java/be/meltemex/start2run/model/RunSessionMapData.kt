/*
 * Pairs a session's optional waypoint list with its optional heart-rate trace data.
 */
package be.meltemex.start2run.model

data class RunSessionMapData(var runSessionWayPoints: List<RunSessionWayPoint>?,
                             val heartRateTraceData: HeartRateTraceData?)
