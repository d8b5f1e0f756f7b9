/*
 * Pairs a menu entry's numeric id with its label and makes it Parcelable, so it can travel in
 * intents and bundles.
 */
package be.meltemex.start2run.ui.general.model

import android.os.Parcel
import android.os.Parcelable

data class MenuItem(val id: Int, val text: String) : Parcelable {
    /**
     * Reads id then text, matching writeToParcel's order; a null string makes the non-null
     * assertion throw.
     */
    private constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(id)
        writeString(text)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MenuItem> {
            override fun createFromParcel(parcel: Parcel) = MenuItem(parcel)
            override fun newArray(size: Int) = arrayOfNulls<MenuItem>(size)
        }
    }
}
