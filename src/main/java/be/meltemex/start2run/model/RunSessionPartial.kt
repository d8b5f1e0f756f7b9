/*
 * Holds a run session parsed from JSON, with field names mapped by SerializedName, and passes it
 * between Android components through Parcel. It can also be built from a RunSessionFull, which
 * copies the shared fields, converts training to TrainingPartial and leaves comments empty.
 * writeToParcel and Creator.createFromParcel must handle the same fields in the same order.
 * Nullable numbers and objects get a 0/1 presence flag, and lists get a size prefix. The static
 * CREATOR field is what rebuilds instances from a parcel.
 */
package be.meltemex.start2run.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

/**
 * The overridden fields come from IRunSession, and the remaining fields add training, awards,
 * cheering, user and comment data.
 */
data class RunSessionPartial(
    @SerializedName("id") override val id: Int,
    @SerializedName("type") override val type: String,
    @SerializedName("distance") override val distance: Float,
    @SerializedName("effective_time") override val effectiveTime: Long,
    @SerializedName("average_speed") override val averageSpeed: Float,
    @SerializedName("calories") override val calories: Int,
    @SerializedName("average_heartbeat") override val averageHeartRate: Int?,
    @SerializedName("max_heartbeat") override val maxHeartRate: Int?,
    @SerializedName("completed") override val completed: Boolean,
    @SerializedName("trace") override val traceUrl: String?,
    @SerializedName("heartbeat_trace") override val heartbeatTrace: String?,
    @SerializedName("started_at") override val startedAt: String,
    @SerializedName("ended_at") override val endedAt: String?,
    @SerializedName("deleted_at") override val deletedAt: String?,
    @SerializedName("training") val training: TrainingPartial?,
    @SerializedName("medals") val earnedAwards: List<MedalPartial>,
    @SerializedName("coach") val coach: Coach,
    @SerializedName("cheering_users_count") val cheerCount: Int,
    @SerializedName("cheering_users") val cheeringUsers: List<UserSimple>,
    @SerializedName("has_cheered") val hasCheered: Boolean,
    @SerializedName("user") val user: UserSimple,
    @SerializedName("comments") val mostRelevantComments: List<Comment>,
    @SerializedName("comments_count") val commentCount: Int
) :
    IRunSession, Parcelable {
    // Copies a full session into this shape without its comments, so mostRelevantComments is
    // always an empty list and commentCount is always 0, whatever the source holds.
    constructor(session: RunSessionFull) : this(
        session.id,
        session.type,
        session.distance,
        session.effectiveTime,
        session.averageSpeed,
        session.calories,
        session.averageHeartRate,
        session.maxHeartRate,
        session.completed,
        session.traceUrl,
        session.heartbeatTrace,
        session.startedAt,
        session.endedAt,
        session.deletedAt,
        session.training?.let {
            // Converts training only when it is present; a null training stays null.
            TrainingPartial(it)
        },
        session.earnedAwards,
        session.coach,
        session.cheerCount,
        session.cheeringUsers,
        session.hasCheered,
        session.user,
        listOf(),
        0
    )

    override fun describeContents(): Int {
        return 0
    }

    // The order of writes here is the parcel format: createFromParcel reads the exact same
    // sequence, so adding, removing or moving a field in one method without the other shifts every
    // later read.
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(id)
        writeString(type)
        writeFloat(distance)
        writeLong(effectiveTime)
        writeFloat(averageSpeed)
        writeInt(calories)
        // A nullable Int is written as a presence flag followed by its value: 150 writes 1 then
        // 150, while null writes only 0.
        if (averageHeartRate == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(averageHeartRate)
        }
        if (maxHeartRate == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(maxHeartRate)
        }
        writeInt(if (completed) 1 else 0)
        // writeString accepts null, so nullable strings need no separate presence flag.
        writeString(traceUrl)
        writeString(heartbeatTrace)
        writeString(startedAt)
        writeString(endedAt)
        writeString(deletedAt)

        // A nullable nested object gets the same 0/1 flag, while non-null ones such as coach and
        // user are written directly with no flag.
        if (training == null) {
            writeInt(0)
        } else {
            writeInt(1)
            training.writeToParcel(parcel, flags)
        }

        // Each list is written as its size followed by its elements, so the reader knows how many
        // to rebuild: two awards write 2 and then two medal records.
        writeInt(earnedAwards.size)
        earnedAwards.forEach {
            it.writeToParcel(parcel, flags)
        }

        coach.writeToParcel(parcel, flags)

        writeInt(cheerCount)
        writeInt(cheeringUsers.size)
        cheeringUsers.forEach {
            it.writeToParcel(parcel, flags)
        }
        writeInt(if (hasCheered) 1 else 0)
        user.writeToParcel(parcel, flags)

        writeInt(mostRelevantComments.size)
        mostRelevantComments.forEach {
            it.writeToParcel(parcel, flags)
        }
        writeInt(commentCount)
    }

    class Creator : Parcelable.Creator<RunSessionPartial> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            val id = readInt()
            // type and startedAt are non-null on the writing side, so a null here means the parcel
            // is out of step and throws.
            val type = readString()!!
            val distance = readFloat()
            val effectiveTime = readLong()
            val averageSpeed = readFloat()
            val calories = readInt()
            // The flag is read first, and the following Int is consumed as the value only when the
            // flag is nonzero.
            val averageHeartRate = if (readInt() == 0) null else readInt()
            val maxHeartRate = if (readInt() == 0) null else readInt()
            val completed = readInt() != 0
            val traceUrl = readString()
            val heartbeatTrace = readString()
            val startedAt = readString()!!
            val endedAt = readString()
            val deletedAt = readString()

            val training =
                if (readInt() == 0) null else TrainingPartial.CREATOR.createFromParcel(parcel)
            val earnedAwardsSize = readInt()
            // Presized to the count just read; the loop then consumes exactly that many medal
            // records.
            val earnedAwards = ArrayList<MedalPartial>(earnedAwardsSize)
            (0 until earnedAwardsSize).forEach { _ ->
                earnedAwards.add(parcelableCreator<MedalPartial>().createFromParcel(parcel))
            }

            // Coach has no presence flag because it is always written unconditionally.
            val coach = Coach.CREATOR.createFromParcel(parcel)

            val cheerCount = readInt()
            val cheeringUsersSize = readInt()
            val cheeringUsers = ArrayList<UserSimple>(cheeringUsersSize)
            (0 until cheeringUsersSize).forEach { _ ->
                cheeringUsers.add(UserSimple.CREATOR.createFromParcel(parcel))
            }

            val hasCheered = readInt() != 0

            val user = UserSimple.CREATOR.createFromParcel(parcel)

            val mostRelevantCommentsSize = readInt()
            val mostRelevantComments = ArrayList<Comment>(mostRelevantCommentsSize)
            (0 until mostRelevantCommentsSize).forEach { _ ->
                mostRelevantComments.add(Comment.CREATOR.createFromParcel(parcel))
            }
            val commentCount = readInt()

            RunSessionPartial(
                id,
                type,
                distance,
                effectiveTime,
                averageSpeed,
                calories,
                averageHeartRate,
                maxHeartRate,
                completed,
                traceUrl,
                heartbeatTrace,
                startedAt,
                endedAt,
                deletedAt,
                training,
                earnedAwards,
                coach,
                cheerCount,
                cheeringUsers,
                hasCheered,
                user,
                mostRelevantComments,
                commentCount
            )
        }

        /**
         * Parcel uses this when reading arrays of this type; every slot starts as null.
         */
        override fun newArray(size: Int): Array<out RunSessionPartial?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is the form Android's Parcel looks up
         * by reflection.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RunSessionPartial> = Creator()
    }
}
