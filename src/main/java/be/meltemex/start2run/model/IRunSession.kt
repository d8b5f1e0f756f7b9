/*
 * Parcelable contract for one recorded run: its metrics, string timestamps, optional heart-rate
 * values, trace data and a type.
 */
package be.meltemex.start2run.model

import android.os.Parcelable

interface IRunSession : Parcelable {
    val averageHeartRate: Int?
    val averageSpeed: Float
    val calories: Int
    val completed: Boolean
    val deletedAt: String?
    val distance: Float
    val effectiveTime: Long
    val endedAt: String?
    val heartbeatTrace: String?
    val id: Int
    val maxHeartRate: Int?
    val startedAt: String?
    val traceUrl: String?

    val type: String?
}
