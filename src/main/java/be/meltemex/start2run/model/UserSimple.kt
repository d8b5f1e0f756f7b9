/*
 * Holds a user's profile and settings, filled by Gson from the JSON keys named in each
 * @SerializedName, and lets the object travel through Android Parcels. writeToParcel and the
 * Parcel constructor form a single format: the constructor reads values in exactly the order they
 * are written, so adding, removing or reordering a field means changing both together. Each
 * nullable field other than the strings and the flag list is preceded by an int marker, 0 for null
 * and 1 for present, and booleans are stored as ints. Android rebuilds instances through the
 * CREATOR companion.
 */
package be.meltemex.start2run.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class UserSimple
(
    @SerializedName("id")
    override val id: Int,

    @SerializedName("firstname")
    override val firstName: String?,

    @SerializedName("lastname")
    override val lastName: String?,

    @SerializedName("email")
    override val email: String?,

    @SerializedName("avatar")
    override val avatar: Image?,

    @SerializedName("is_private")
    override val communityIsPrivate: Boolean?,

    @SerializedName("birthdate")
    override val birthdate: String?,

    @SerializedName("gender")
    override val gender: IUser.Gender?,

    @SerializedName("body_weight")
    override val bodyWeight: Float,

    @SerializedName("rest_heartbeat")
    override val heartRateMin: Int?,

    @SerializedName("max_heartbeat")
    override val heartRateMax: Int?,

    @SerializedName("heartbeat_zones")
    override val heartbeatZones: HeartbeatZones?,

    @SerializedName("show_statistics")
    override val showStatistics: Boolean,

    @SerializedName("show_training_sessions_on_map")
    override val showTrainingSessionsOnMap: Boolean,

    @SerializedName("receive_newsletter")
    override val receiveNewsletter: Boolean,

    @SerializedName("request_review")
    override val requestInAppReview: Boolean,

    @SerializedName("completed")
    override val completed: Boolean,

    @SerializedName("feature_flags")
    override val featureFlags: List<String>?,

    @SerializedName("created_at")
    override val createdAtApiFormatted: String
) : Parcelable, IUser
{
    // Each "readInt() == 0" test consumes the null marker before its value, so a present
    // heartRateMin of 60 is read back as the pair 1, 60, while null is a lone 0. The nested Image
    // and HeartbeatZones are rebuilt with their own creators straight from this same parcel.
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcelableCreator<Image>().createFromParcel(parcel),
        if(parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) null else IUser.Gender.valueOf(parcel.readString()!!),
        parcel.readFloat(),
        if(parcel.readInt() == 0) null else parcel.readInt(),
        if(parcel.readInt() == 0) null else parcel.readInt(),
        if ((parcel.readInt() == 0)) null else parcelableCreator<HeartbeatZones>().createFromParcel(parcel),
        (parcel.readInt() != 0),
        (parcel.readInt() != 0),
        (parcel.readInt() != 0),
        (parcel.readInt() != 0),
        (parcel.readInt() != 0),
        parcel.createStringArrayList(),
        parcel.readString()!!
    )

    // Returns 0, meaning the written data holds no special objects such as file descriptors.
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.id)
        out.writeString(this.firstName)
        out.writeString(this.lastName)
        out.writeString(this.email)
        // The avatar is written inline as a marker followed by its own fields, with no class name,
        // so the reader must call Image's creator directly at this same position.
        if (this.avatar == null)
        {
            out.writeInt(0)
        }
        else
        {
            out.writeInt(1)
            this.avatar.writeToParcel(out, flags)
        }
        // A nullable Boolean takes up to two ints: the marker, then 1 or 0. For example, false is
        // written as 1, 0, and null is written as 0 alone.
        when(this.communityIsPrivate)
        {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(if (this.communityIsPrivate) 1 else 0)
            }
        }
        out.writeString(this.birthdate)
        when(this.gender)
        {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                // Gender is stored by its enum constant name, and the reader's valueOf throws
                // IllegalArgumentException for any name that is not a current constant, so
                // renaming a constant breaks reading.
                out.writeString(this.gender.name)
            }
        }
        out.writeFloat(this.bodyWeight)
        when(this.heartRateMin)
        {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(this.heartRateMin)
            }
        }
        when(this.heartRateMax)
        {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(this.heartRateMax)
            }
        }
        when(this.heartbeatZones)
        {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                // Heartbeat zones are nested inline in the same way as the avatar.
                this.heartbeatZones.writeToParcel(out, flags)
            }
        }
        out.writeInt(if(this.showStatistics) 1 else 0)
        out.writeInt(if(this.showTrainingSessionsOnMap) 1 else 0)
        out.writeInt(if(this.receiveNewsletter) 1 else 0)
        out.writeInt(if(this.requestInAppReview) 1 else 0)
        out.writeInt(if(this.completed) 1 else 0)
        // A null list is written as a length of -1, which createStringArrayList turns back into
        // null.
        out.writeStringList(featureFlags)
        // The reader applies !! to this string, which holds because the property type is non-null.
        out.writeString(createdAtApiFormatted)
    }

    // Naming the companion CREATOR exposes the static field that Android looks up to rebuild
    // Parcelables, and newArray returns an array of nulls for the caller to fill.
    companion object CREATOR : Parcelable.Creator<UserSimple> {
        override fun createFromParcel(stream: Parcel): UserSimple = UserSimple(stream)

        override fun newArray(size: Int): Array<UserSimple?> = arrayOfNulls(size)
    }
}
