/*
 * Holds a run session's done flag, with average and maximum heart rate that may be null.
 */
package be.meltemex.start2run.ui.session.model

data class RunSessionDoneData(
    val done: Boolean,
    val averageHeartRate: Float?,
    val maxHeartRate: Int?
)
