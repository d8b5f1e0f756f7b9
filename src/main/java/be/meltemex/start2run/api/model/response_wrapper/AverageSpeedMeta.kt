/*
 * Meta block reading the JSON "average_speed" value, which may be null.
 */
package be.meltemex.start2run.api.model.response_wrapper

import com.google.gson.annotations.SerializedName

data class AverageSpeedMeta(
    @SerializedName(value = "average_speed")
    val averageSpeed: Float?
) : IMeta
