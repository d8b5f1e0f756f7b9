/*
 * Holds one run session as Gson reads it from JSON and lets Android pass it between components as
 * a Parcel. Gson fills the primary constructor from the serialized names. The secondary
 * constructor reads the Parcel back, and writeToParcel writes it. Both walk the fields in the same
 * fixed order: each nullable nested object or Int gets a 0/1 presence int first, and each list
 * gets its size first. CREATOR sends Parcel reads to the secondary constructor, so any change to
 * the field order must be made in both places at once.
 */
package be.meltemex.start2run.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class RunSessionFull(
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
    @SerializedName("training")
    val training: TrainingFull?,
    @SerializedName("type")
    override val type: String,
    @SerializedName("medals")
    val earnedAwards: List<MedalPartial>,
    @SerializedName("deleted_at")
    override val deletedAt: String?,
    @SerializedName("coach")
    val coach: Coach,
    @SerializedName("average_heartbeat")
    override val averageHeartRate: Int?,
    @SerializedName("max_heartbeat")
    override val maxHeartRate: Int?,
    @SerializedName("cheering_users_count")
    val cheerCount: Int,
    @SerializedName("cheering_users")
    val cheeringUsers: List<UserSimple>,
    @SerializedName("has_cheered")
    val hasCheered: Boolean,
    @SerializedName("user")
    val user: UserSimple
) : IRunSession, Parcelable {

    /**
     * Arguments are read by position, in the exact order writeToParcel writes them; one read out
     * of place shifts every later value. startedAt and type are forced non-null with !!, so a null
     * string in those slots throws here.
     */
    constructor(parcel: Parcel) : this(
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
        if (parcel.readInt() == 0) null else TrainingFull.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readInt().let { size ->
            ArrayList<MedalPartial>(size).apply {
                // The size int comes first and decides how many medals follow; a size of 0 gives
                // an empty list and reads nothing more.
                repeat(size) {
                    // Medals are read with the parcelize-generated creator, while writing calls
                    // each medal's writeToParcel, so both must use the same layout for
                    // MedalPartial.
                    add(parcelableCreator<MedalPartial>().createFromParcel(parcel))
                }
            }
        },
        parcel.readString(),
        Coach.CREATOR.createFromParcel(parcel),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt(),
        parcel.readInt().let { size ->
            ArrayList<UserSimple>(size).apply {
                repeat(size) {
                    add(UserSimple.CREATOR.createFromParcel(parcel))
                }
            }
        },
        parcel.readInt() != 0,
        UserSimple.CREATOR.createFromParcel(parcel)
    )

    /**
     * Example layout for a session with no training and averageHeartRate 140: after heartbeatTrace
     * comes 0 (no training), then type, then the medal count and medals, and later 1 followed by
     * 140.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeFloat(distance)
        parcel.writeLong(effectiveTime)
        parcel.writeFloat(averageSpeed)
        parcel.writeInt(calories)
        parcel.writeInt(if (completed) 1 else 0)
        parcel.writeString(startedAt)
        parcel.writeString(endedAt)
        parcel.writeString(traceUrl)
        parcel.writeString(heartbeatTrace)
        // The 0/1 flag tells the reader whether TrainingFull data follows, since a null object
        // cannot be written in place.
        if (training == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            training.writeToParcel(parcel, flags)
        }
        parcel.writeString(type)
        // The count goes before the items so the reader knows how many to create.
        parcel.writeInt(earnedAwards.size)
        for (medal in earnedAwards) {
            medal.writeToParcel(parcel, flags)
        }
        parcel.writeString(deletedAt)
        coach.writeToParcel(parcel, flags)
        // A null Int is written as a single 0; a value such as 150 is written as 1 then 150, which
        // matches the let-check in the reading constructor.
        if (averageHeartRate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(averageHeartRate)
        }
        if (maxHeartRate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(maxHeartRate)
        }
        // cheerCount is written on its own and is not derived from cheeringUsers.size, so the two
        // can differ.
        parcel.writeInt(cheerCount)
        parcel.writeInt(cheeringUsers.size)
        for (user in cheeringUsers) {
            user.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (hasCheered) 1 else 0)
        // The session's user is written last, and the reading constructor reads it last.
        user.writeToParcel(parcel, flags)
    }

    /**
     * 0 means the Parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because Android looks up a Parcelable's static CREATOR to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<RunSessionFull> {
        override fun createFromParcel(parcel: Parcel): RunSessionFull {
            return RunSessionFull(parcel)
        }

        /**
         * It returns empty slots that the caller fills.
         */
        override fun newArray(size: Int): Array<RunSessionFull?> {
            return arrayOfNulls(size)
        }
    }
}
