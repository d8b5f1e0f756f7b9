/*
 * Holds a user's full profile, filled by Gson from the JSON keys named in SerializedName, and
 * turns it into an Android Parcel and back so it can be passed between components. writeToParcel
 * writes the fields in constructor order. Each nullable object, enum, Int or Boolean is preceded
 * by a 1/0 presence flag. CREATOR.createFromParcel reads the same sequence by position. The two
 * methods must change together: adding, removing or reordering a field in only one of them shifts
 * every later read.
 */
package be.meltemex.start2run.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

/**
 * Every property overrides IDetailedUser except followState, which is declared without override.
 */
data class UserFull(
    @SerializedName("id") override val id: Int,
    @SerializedName("firstname") override val firstName: String?,
    @SerializedName("lastname") override val lastName: String?,
    @SerializedName("email") override val email: String?,
    @SerializedName("avatar") override val avatar: Image?,
    @SerializedName("birthdate") override val birthdate: String?,
    @SerializedName("gender") override val gender: IUser.Gender?,
    @SerializedName("body_weight") override val bodyWeight: Float,
    @SerializedName("rest_heartbeat") override val heartRateMin: Int?,
    @SerializedName("max_heartbeat") override val heartRateMax: Int?,
    @SerializedName("heartbeat_zones") override val heartbeatZones: HeartbeatZones?,
    @SerializedName("show_statistics") override val showStatistics: Boolean,
    @SerializedName("show_training_sessions_on_map") override val showTrainingSessionsOnMap: Boolean,
    @SerializedName("receive_newsletter") override val receiveNewsletter: Boolean,
    @SerializedName("completed") override val completed: Boolean,
    @SerializedName("statistics") override val userStatistics: UserStatistics?,
    @SerializedName("feature_flags") override val featureFlags: List<String>?,
    @SerializedName("created_at") override val createdAtApiFormatted: String,
    @SerializedName("request_review") override val requestInAppReview: Boolean,
    @SerializedName("is_private") override val communityIsPrivate: Boolean?,
    @SerializedName("follow_state") val followState: FollowState?,
    @SerializedName("following_users_count") override val followingUsersCount: Int,
    @SerializedName("followers_count") override val followersCount: Int
) : IDetailedUser, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(email)
        // A flag of 0 means null, and nothing else is written for this field. A flag of 1 means
        // the Image writes its own fields next, and they are read back through
        // parcelableCreator<Image>.
        if (avatar == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            avatar.writeToParcel(parcel, flags)
        }
        parcel.writeString(birthdate)
        // The enum is stored as its name string. On reading, valueOf throws if the stored name
        // matches no Gender constant.
        if (gender == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(gender.name)
        }
        parcel.writeFloat(bodyWeight)
        // writeInt cannot carry null, so a flag comes first. For example, null writes just 0,
        // while 72 writes 1 and then 72.
        if (heartRateMin == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(heartRateMin)
        }
        if (heartRateMax == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(heartRateMax)
        }
        if (heartbeatZones == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            heartbeatZones.writeToParcel(parcel, flags)
        }
        // Each non-null Boolean takes one int, with true as 1. The reader turns it back with != 0.
        parcel.writeInt(if (showStatistics) 1 else 0)
        parcel.writeInt(if (showTrainingSessionsOnMap) 1 else 0)
        parcel.writeInt(if (receiveNewsletter) 1 else 0)
        parcel.writeInt(if (completed) 1 else 0)
        if (userStatistics == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            userStatistics.writeToParcel(parcel, flags)
        }
        // No presence flag is needed here because writeStringList encodes a null list itself, and
        // createStringArrayList returns null for it.
        parcel.writeStringList(featureFlags)
        // The field is non-null, so the reader asserts the string with !! and throws if it is
        // missing.
        parcel.writeString(createdAtApiFormatted)
        parcel.writeInt(if (requestInAppReview) 1 else 0)
        // The nullable Boolean uses up to two ints: null writes 0, false writes 1 then 0, and true
        // writes 1 then 1.
        if (communityIsPrivate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (communityIsPrivate) 1 else 0)
        }
        if (followState == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(followState.name)
        }
        // The two counts come last, and the reader's final two readInt calls take them in this
        // same order.
        parcel.writeInt(followingUsersCount)
        parcel.writeInt(followersCount)

    }

    // Returning 0 reports no special contents, such as file descriptors, in the parcel.
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserFull> {
        override fun createFromParcel(parcel: Parcel): UserFull {
            // The arguments are read positionally in constructor parameter order, mirroring
            // writeToParcel step for step. Each let block consumes the flag first and then reads
            // the value only when the flag is non-zero.
            return UserFull(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcelableCreator<Image>().createFromParcel(parcel) },
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else IUser.Gender.valueOf(parcel.readString()!!) },
                parcel.readFloat(),
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readInt().let { if (it == 0) null else parcelableCreator<HeartbeatZones>().createFromParcel(parcel) },
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt().let { if (it == 0) null else UserStatistics.CREATOR.createFromParcel(parcel) },
                parcel.createStringArrayList(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt().let { if (it == 0) null else (parcel.readInt() != 0) },
                parcel.readInt().let { if (it == 0) null else FollowState.valueOf(parcel.readString()!!) },
                parcel.readInt(),
                parcel.readInt()
            )
        }

        /**
         * This creates an array of nulls of the requested size, which Parcel uses when it reads
         * arrays of UserFull.
         */
        override fun newArray(size: Int): Array<UserFull?> {
            return arrayOfNulls(size)
        }
    }
}
