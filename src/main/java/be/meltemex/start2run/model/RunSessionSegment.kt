/*
 * Tracks one segment's time and distance at a given intensity level.
 */
package be.meltemex.start2run.model

data class RunSessionSegment(
    val segmentId: Int,
    var time: Int,
    var distance: Double,
    val intensityLevel: IntensityLevel
)
