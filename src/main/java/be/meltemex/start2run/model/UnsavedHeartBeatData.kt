/*
 * Groups one heart rate with the distance and time it was taken at.
 */
package be.meltemex.start2run.model

data class UnsavedHeartBeatData(
    val heartRate: Int,
    val distance: Double,
    val time: Long
)
