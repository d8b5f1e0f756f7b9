/*
 * Holds a user's aggregate training totals, filled by Gson and passed through Android Parcels. The
 * Parcel constructor reads the six values in the order writeToParcel writes them, and averageSpeed
 * is preceded by an int marker (0 for null, 1 for present), so the two methods must change
 * together. getLastTrainingSessionStartedAt turns the stored API date string into a Long through
 * DateTimeUtil.
 */
package be.meltemex.start2run.model

import android.os.Parcel
import android.os.Parcelable

import be.meltemex.start2run.utils.DateTimeUtil

import com.google.gson.annotations.SerializedName

data class UserStatistics
(
    @SerializedName("total_distance")
    val totalDistance: Float,

    @SerializedName("total_time")
    val totalTime: Int,

    @SerializedName("total_calories")
    val totalCalories: Int,

    @SerializedName("average_speed")
    val averageSpeed: Float?,

    @SerializedName("training_sessions_count")
    val trainingSessionsCount: Int,

    @SerializedName("latest_training_session_started_at")
    val lastTrainingSessionStartedAtApiFormatted: String?,
) : Parcelable
{
    // The marker read consumes the extra int. For example, a speed of 2.5 arrives as 1 then 2.5,
    // and a null speed arrives as a single 0.
    constructor(parcel: Parcel) : this(
        parcel.readFloat(),
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readFloat(),
        parcel.readInt(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(out: Parcel, flags: Int)
    {
        out.writeFloat(this.totalDistance)
        out.writeInt(this.totalTime)
        out.writeInt(this.totalCalories)
        when(this.averageSpeed)
        {
            null -> out.writeInt(0)
            else ->
            {
                out.writeInt(1)
                out.writeFloat(averageSpeed)
            }
        }
        out.writeInt(this.trainingSessionsCount)
        // No marker is needed here because writeString accepts null and readString returns it.
        out.writeString(this.lastTrainingSessionStartedAtApiFormatted)
    }

    // Returns null without calling the parser when no date string is stored; otherwise it returns
    // whatever DateTimeUtil.parseApiDate gives for that string.
    fun getLastTrainingSessionStartedAt(): Long?
    {
        val apiFormatted = this.lastTrainingSessionStartedAtApiFormatted

        return when
        {
            apiFormatted != null -> DateTimeUtil.parseApiDate(apiFormatted)
            else -> null
        }
    }

    override fun describeContents(): Int = 0

    // This companion provides the static CREATOR that Android requires for unparceling.
    companion object CREATOR : Parcelable.Creator<UserStatistics>
    {
        override fun createFromParcel(stream: Parcel): UserStatistics = UserStatistics(stream)

        override fun newArray(size: Int): Array<UserStatistics?> = arrayOfNulls(size)
    }
}
