/*
 * Holds one run session as it arrives in a notification, with field names mapped from JSON by Gson
 * and the session carried between Android components through a Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order and encoding.
 * Otherwise every later value is read from the wrong position. Booleans travel as ints, and
 * nullable ints carry a presence flag ahead of the value.
 */
package be.meltemex.start2run.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RunSessionInNotification(
        @SerializedName("id") override val id: Int,
        @SerializedName("distance") override val distance: Float,
        @SerializedName("effective_time") override val effectiveTime: Long,
        @SerializedName("average_speed") override val averageSpeed: Float,
        @SerializedName("calories") override val calories: Int,
        @SerializedName("completed") override val completed: Boolean,

        @SerializedName("started_at") override val startedAt: String,
        @SerializedName("ended_at") override val endedAt: String?,

        @SerializedName("trace") override val traceUrl: String?,
        @SerializedName("heartbeat_trace") override val heartbeatTrace: String?,

        @SerializedName("type") override val type: String,

        @SerializedName("deleted_at") override val deletedAt: String?,

        @SerializedName("average_heartbeat") override val averageHeartRate: Int?,
        @SerializedName("max_heartbeat") override val maxHeartRate: Int?,

        @SerializedName("cheering_users_count") val cheerCount: Int,
        @SerializedName("has_cheered") val hasCheered: Boolean
) : IRunSession, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeFloat(distance)
        parcel.writeLong(effectiveTime)
        parcel.writeFloat(averageSpeed)
        parcel.writeInt(calories)
        // Written as 1 or 0; the reader treats any nonzero int as true.
        parcel.writeInt(if (completed) 1 else 0)

        parcel.writeString(startedAt)
        parcel.writeString(endedAt)

        parcel.writeString(traceUrl)
        parcel.writeString(heartbeatTrace)

        parcel.writeString(type)

        parcel.writeString(deletedAt)

        // A flag comes first and the value is written only when present. For example, null writes
        // a single 0, while 142 writes 1 and then 142. The reader reads the flag and calls readInt
        // a second time only when the flag is nonzero.
        parcel.writeInt(if (averageHeartRate != null) 1 else 0)
        averageHeartRate?.run { parcel.writeInt(this) }

        parcel.writeInt(if (maxHeartRate != null) 1 else 0)
        maxHeartRate?.run { parcel.writeInt(this) }

        parcel.writeInt(cheerCount)
        parcel.writeInt(if (hasCheered) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<RunSessionInNotification> {
        /**
         * Reads follow the write order of writeToParcel. startedAt and type are asserted non-null,
         * so a null string in either slot throws a NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): RunSessionInNotification {
            return RunSessionInNotification(
                    parcel.readInt(),
                    parcel.readFloat(),
                    parcel.readLong(),
                    parcel.readFloat(),
                    parcel.readInt(),
                    parcel.readInt() != 0,

                    parcel.readString()!!,
                    parcel.readString(),

                    parcel.readString(),
                    parcel.readString(),

                    parcel.readString()!!,

                    parcel.readString(),

                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),

                    parcel.readInt(),
                    parcel.readInt() != 0
            )
        }

        /**
         * The array starts filled with nulls, as the Parcelable.Creator contract expects.
         */
        override fun newArray(size: Int): Array<RunSessionInNotification?> {
            return arrayOfNulls(size)
        }
    }
}
