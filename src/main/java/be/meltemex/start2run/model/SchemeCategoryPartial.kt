/*
 * Scheme category with only id and name, filled by Gson and sent between Android components as a
 * Parcelable.
 */
package be.meltemex.start2run.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A scheme category without its schemes.
 */
data class SchemeCategoryPartial(
        @SerializedName("id") override val id: Int,
        @SerializedName("name") override val name: String) : ISchemeCategory, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes id then name; createFromParcel must read them back in this same order.
        parcel.writeInt(id)
        parcel.writeString(name)
    }

    /**
     * Zero: the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SchemeCategoryPartial> {
        override fun createFromParcel(parcel: Parcel): SchemeCategoryPartial {
            // The !! throws if the parcel held a null name.
            return SchemeCategoryPartial(parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SchemeCategoryPartial?> {
            return arrayOfNulls(size)
        }
    }
}
