/*
 * Parcelable data class holding five lists of integers, one per heart-rate zone, each read by Gson
 * from its matching JSON key.
 */
package be.meltemex.start2run.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class HeartbeatZones(
    @SerializedName("recovery")
    val recovery: List<Int>,
    @SerializedName("extensive")
    val extensive: List<Int>,
    @SerializedName("intensive")
    val intensive: List<Int>,
    @SerializedName("interval")
    val interval: List<Int>,
    @SerializedName("resistance")
    val resistance: List<Int>
) : Parcelable
