/*
 * Holds a category parsed from JSON by the serialized names and flattens it into an Android Parcel
 * as id, name, a scheme count, then each SchemePartial written inline; createFromParcel reads the
 * values back in that same order.
 */
package be.meltemex.start2run.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The full version of a category, containing a category name and an id
 * along with a list of partial schemes in the corresponding category.
 */
data class SchemeCategoryFull(
        @SerializedName("id") override val id: Int,
        @SerializedName("name") override val name: String,
        @SerializedName("schemes") val schemes: List<SchemePartial>) : ISchemeCategory, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        // The count prefix tells the reader how many nested schemes follow; an empty list writes 0
        // and reads back as an empty list.
        parcel.writeInt(schemes.size)
        for (s in schemes) {
            s.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SchemeCategoryFull> {
        override fun createFromParcel(parcel: Parcel): SchemeCategoryFull {
            val id = parcel.readInt()
            val name = parcel.readString()!!
            val schemeSize = parcel.readInt()
            val schemes = ArrayList<SchemePartial>(schemeSize)
            for (i in 0 until schemeSize) {
                // Each call consumes exactly the eight values one SchemePartial wrote, so the
                // parcel position lands on the next scheme.
                schemes.add(SchemePartial.createFromParcel(parcel))
            }
            return SchemeCategoryFull(id, name, schemes)
        }

        override fun newArray(size: Int): Array<SchemeCategoryFull?> {
            return arrayOfNulls(size)
        }
    }
}
