/*
 * Models one comment from the API, with an optional author and its timestamps kept as
 * API-formatted strings. It writes itself to a parcel in a fixed order that the parcel constructor
 * reads back. It also derives a deleted flag and a parsed creation time from the stored strings.
 */
package be.meltemex.start2run.model

import android.os.Parcel
import android.os.Parcelable

import be.meltemex.start2run.utils.DateTimeUtil

import com.google.gson.annotations.SerializedName

data class Comment(
    @SerializedName("id")
    val id: Int,
    @SerializedName("text")
    val text: String,
    @SerializedName("user")
    val user: UserSimple?,
    @SerializedName("created_at")
    val createdAtApiFormatted: String,
    @SerializedName("deleted_at")
    val deletedAtApiFormatted: String?,
    @SerializedName("hidden_at")
    val hiddenAtApiFormatted: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else UserSimple.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(text)
        if (user == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            user.writeToParcel(parcel, flags)
        }
        parcel.writeString(createdAtApiFormatted)
        parcel.writeString(deletedAtApiFormatted)
        parcel.writeString(hiddenAtApiFormatted)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A comment counts as deleted when either a deletion timestamp or a hiding timestamp is
     * present.
     */
    val isDeleted: Boolean
        get() = deletedAtApiFormatted != null || hiddenAtApiFormatted != null

    val createdAt: Long
        get() = DateTimeUtil.parseApiDate(createdAtApiFormatted)

    companion object CREATOR : Parcelable.Creator<Comment> {
        override fun createFromParcel(parcel: Parcel): Comment {
            return Comment(parcel)
        }

        override fun newArray(size: Int): Array<Comment?> {
            return arrayOfNulls(size)
        }
    }
}
