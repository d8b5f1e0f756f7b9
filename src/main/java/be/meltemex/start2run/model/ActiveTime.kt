package be.meltemex.start2run.model

import com.google.gson.annotations.SerializedName

/**
 * A period in which the runner was running (not paused), in the API's way point date format.
 */
data class ActiveTime(
    @SerializedName("start") val start: String,
    @SerializedName("end") val end: String
)
