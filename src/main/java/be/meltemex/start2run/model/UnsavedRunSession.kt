/*
 * Holds one recorded run as plain values: its totals, times, metadata, way points, raw fixes,
 * events, heart rates, heart rate zones and segments. It is built either field by field or,
 * through the secondary constructor, from a stored run together with its rows. The three trace
 * urls are the only mutable fields; only the trace url is copied from the stored run, and the
 * other two start as null.
 */
package be.meltemex.start2run.model

import be.meltemex.start2run.database.model.RunSessionWithWayPoints

/**
 * A run session kept on the device until it is saved to the API, with everything recorded during the run.
 * The trace urls are filled in once the traces are uploaded.
 */
data class UnsavedRunSession(
    val trainingId: Int?,
    val distance: Float,
    val effectiveTime: Long,
    val averageSpeed: Float,
    val averageHeartBeat: Float?,
    val maxHeartBeat: Int?,
    val calories: Int,
    val completed: Boolean,
    val startedAt: Long,
    val endedAt: Long,
    val type: String,
    val coachId: Int?,
    val meta: Map<String, String>,
    val wayPoints: List<UnsavedRunSessionWayPoint>,
    val rawWayPoints: List<RawWayPoint>,
    val events: List<RunSessionEvent>,
    val heartRateData: List<UnsavedHeartBeatData>,
    val heartRateZones: List<Pair<IntensityLevel, HeartBeatZone>>?,
    val segments: List<RunSessionSegment>?,
    var traceUrl: String? = null,
    var rawTraceUrl: String? = null,
    var heartRateUrl: String? = null
) {
    /**
     * Rebuilds the session from the stored run: the meta rows become a map, where a repeated key
     * keeps its last value. Way points, raw way points, events and heart rates are sorted by their
     * time, so rows stored out of order come back in time order. Empty heart rate zone and segment
     * lists become null rather than empty. The raw trace and heart rate urls are not copied and
     * stay null.
     */
    constructor(saved: RunSessionWithWayPoints) : this(
        trainingId = saved.runSession.trainingId,
        distance = saved.runSession.distance,
        effectiveTime = saved.runSession.effectiveTime,
        averageSpeed = saved.runSession.averageSpeed,
        averageHeartBeat = saved.runSession.averageHeartRate,
        maxHeartBeat = saved.runSession.maxHeartRate,
        calories = saved.runSession.calories,
        completed = saved.runSession.completed,
        startedAt = saved.runSession.startedAt,
        endedAt = saved.runSession.endedAt,
        type = saved.runSession.type,
        coachId = saved.runSession.coachId,
        meta = saved.meta.associate { it.key to it.value },
        wayPoints = saved.wayPoints.sortedBy { it.time }.map { UnsavedRunSessionWayPoint(it) },
        rawWayPoints = saved.rawWayPoints.sortedBy { it.time }.map { RawWayPoint(it) },
        events = saved.events.sortedBy { it.time }.map { RunSessionEvent(it) },
        heartRateData = saved.heartRates.sortedBy { it.time }.map { UnsavedHeartBeatData(it.heartRate, it.distance, it.time) },
        heartRateZones = saved.heartRateZones.takeIf { it.isNotEmpty() }?.map { it.intensityLevel to HeartBeatZone(it.min, it.max) },
        segments = saved.segments.takeIf { it.isNotEmpty() }?.map { RunSessionSegment(it.segmentId, it.time, it.distance, it.intensityLevel) },
        traceUrl = saved.runSession.traceUrl
    )
}
