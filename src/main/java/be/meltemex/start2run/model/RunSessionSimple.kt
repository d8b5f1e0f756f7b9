/*
 * Holds the summary of one run session decoded from JSON through Gson's SerializedName keys, and
 * serves it as an IRunSession. It is also Parcelable, so Android can pass it in a Bundle or
 * Intent. writeToParcel and CREATOR.createFromParcel must walk the fields in exactly the same
 * order, because a Parcel carries no field names.
 */
package be.meltemex.start2run.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RunSessionSimple(
        @SerializedName("id")
        override val id: Int,
        @SerializedName("distance")
        override val distance: Float,
        @SerializedName("effective_time")
        override val effectiveTime: Long,
        @SerializedName("average_speed")
        override val averageSpeed: Float,
        @SerializedName("calories")
        override val calories: Int,
        @SerializedName("completed")
        override val completed: Boolean,
        @SerializedName("started_at")
        override val startedAt: String,
        @SerializedName("ended_at")
        override val endedAt: String?,
        @SerializedName("trace")
        override val traceUrl: String?,
        @SerializedName("heartbeat_trace")
        override val heartbeatTrace: String?,
        @SerializedName("type")
        override val type: String,
        @SerializedName("deleted_at")
        override val deletedAt: String?,
        @SerializedName("average_heartbeat")
        override val averageHeartRate: Int?,
        @SerializedName("max_heartbeat")
        override val maxHeartRate: Int?
) : IRunSession, Parcelable {


    override fun describeContents() = 0

    /**
     * Any reordering or added field here must be matched in createFromParcel, or every later read
     * is shifted.
     */
    override fun writeToParcel(out: Parcel, flags: Int){
        out.apply {
            writeInt(id)
            writeFloat(distance)
            writeLong(effectiveTime)
            writeFloat(averageSpeed)
            writeInt(calories)
            // Stored as 1 or 0; the reader treats any non-zero value as true.
            writeInt(if (completed){1} else {0})
            writeString(startedAt)
            writeString(endedAt)
            writeString(traceUrl)
            writeString(heartbeatTrace)
            writeString(type)
            writeString(deletedAt)
            // A nullable Int is written as a presence flag and then the value: 142 becomes 1, 142,
            // while null becomes a single 0.
            averageHeartRate?.let {
                out.writeInt(1)
                out.writeInt(it)
            } ?: out.writeInt(0)
            maxHeartRate?.let {
                out.writeInt(1)
                out.writeInt(it)
            } ?: out.writeInt(0)
        }
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that the Android
     * framework looks up.
     */
    companion object CREATOR: Parcelable.Creator<RunSessionSimple> {
        override fun createFromParcel(parcel: Parcel): RunSessionSimple {
            return RunSessionSimple(
                    id = parcel.readInt(),
                    distance = parcel.readFloat(),
                    effectiveTime = parcel.readLong(),
                    averageSpeed = parcel.readFloat(),
                    calories = parcel.readInt(),
                    completed = parcel.readInt() != 0,
                    startedAt = parcel.readString()!!,
                    endedAt = parcel.readString(),
                    traceUrl = parcel.readString(),
                    heartbeatTrace = parcel.readString(),
                    type = parcel.readString()!!,
                    deletedAt = parcel.readString(),
                    averageHeartRate = if (parcel.readInt() == 0){null} else { parcel.readInt() },
                    maxHeartRate = if (parcel.readInt() == 0){null} else { parcel.readInt() }
            )
        }

        override fun newArray(size: Int): Array<RunSessionSimple?> {
            return arrayOfNulls(size)
        }
    }
}
