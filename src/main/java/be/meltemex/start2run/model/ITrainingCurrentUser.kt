/*
 * Extends a training with the current user's segments and session counts, and derives totals,
 * lookups and labels from those segments. Time and distance totals sum the limits of segments with
 * the matching limit type, split around the active segment by its list index.
 */
package be.meltemex.start2run.model

import be.meltemex.start2run.extensions.formatDistance
import be.meltemex.start2run.utils.DateTimeUtil

interface ITrainingCurrentUser : ITraining {
    val completedTrainingSessionsCount: Int
    val segments: List<Segment>
    val trainingSessionsCount: Int
    val audioIntro: String?

    val totalTimeOfSegments: Int
        get() = segments
            .filter { it.limitType == LimitType.TIME }
            .sumOf { it.limit }

    fun getTotalTimeOfPastSegments(activeSegment: Segment?): Int =
        getPastSegments(activeSegment)
            .filter { it.limitType == LimitType.TIME }
            .sumOf { it.limit }

    fun getTotalTimeOfRemainingSegments(activeSegment: Segment?): Int =
        getRemainingSegments(activeSegment)
            .filter { it.limitType == LimitType.TIME }
            .sumOf { it.limit }

    val totalDistanceOfSegments: Int
        get() = segments
            .filter { it.limitType == LimitType.DISTANCE }
            .sumOf { it.limit }

    fun getTotalDistanceOfRemainingSegments(activeSegment: Segment?): Int =
        getRemainingSegments(activeSegment)
            .filter { it.limitType == LimitType.DISTANCE }
            .sumOf { it.limit }

    /**
     * Split rule: take keeps segments before the active one, so the active segment counts as
     * remaining; a null or absent segment gives index -1, clamped to 0, so nothing is past and all
     * remain. E.g. active at index 2 of 5: two past, three remaining.
     */
    fun getPastSegments(activeSegment: Segment?): List<Segment> =
        segments.take(maxOf(activeSegment?.let { segments.indexOf(it) } ?: -1, 0))

    fun getRemainingSegments(activeSegment: Segment?): List<Segment> =
        segments.drop(maxOf(activeSegment?.let { segments.indexOf(it) } ?: -1, 0))

    fun getSegmentLineHeights(minHeight: Float, maxHeight: Float): Map<Float, Float> =
        Segment.getSegmentLineHeights(minHeight, maxHeight, segments)

    /**
     * A null or absent segment gives index -1, so the first segment is returned; after the last
     * one the result is null.
     */
    fun getNextSegmentAfterSegment(segment: Segment?): Segment? {
        val segmentIndex = segment?.let { segments.indexOf(it) } ?: -1
        return segments.getOrNull(segmentIndex + 1)
    }

    fun getFormattedLimit(shortVersion: Boolean = false): String {
        val segmentsLimit: String? = when (val segType =
            if (limitType != LimitType.NONE) limitType else segments.firstOrNull()?.limitType) {
            LimitType.TIME -> limit?.let {
                DateTimeUtil.formatSecondsToShortMinutes(it, shortestVersion = shortVersion)
            }
            LimitType.DISTANCE -> limit?.let { formatDistance(it) }
            else -> null
        }
        val segmentsTotal = when (this.segmentsLimitType) {
            LimitType.TIME -> DateTimeUtil.formatSecondsToShortMinutes(
                this.segmentsLimit,
                shortestVersion = shortVersion
            )
            LimitType.DISTANCE -> formatDistance(this.segmentsLimit)
            else -> {
                null
            }
        }
        // Short form prefers this training's own limit, then the segments total, else empty; the
        // long form joins those present, total first, with " - ".
        return if (shortVersion) segmentsLimit ?: segmentsTotal ?: ""
        else
            listOfNotNull(segmentsTotal, segmentsLimit).joinToString(" - ")
    }

    fun isDistanceTrainingWithMultipleSegments(): Boolean =
        segments.size > 1 && segments.any { it.limitType == LimitType.DISTANCE }

    /**
     * Highest intensity by enum order; JOGGING when there are no segments.
     */
    val intensityLevel: IntensityLevel get() =
        segments.map { it.intensityLevel }.maxByOrNull { it.ordinal } ?: IntensityLevel.JOGGING

    val isCompletedOnce: Boolean get() = completedTrainingSessionsCount > 0
}
