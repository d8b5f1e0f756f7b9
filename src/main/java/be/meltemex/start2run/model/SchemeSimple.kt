/*
 * Holds a training scheme's summary, which Gson fills from JSON keys and which is passed between
 * Android components as a Parcelable. writeToParcel and createFromParcel must use the same field
 * order: the id, three strings, the period type by enum name, then the heart-rate flag.
 */
package be.meltemex.start2run.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SchemeSimple(
    @SerializedName("id") override val id: Int,
    @SerializedName("name") override val name: String,
    @SerializedName("description") override val description: String,
    @SerializedName("condition") override val condition: String,
    @SerializedName("period_type") override val periodType: PeriodType,
    @SerializedName("uses_heart_rates") override val userHeartRates: Boolean,
) : IScheme, Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(condition)
        parcel.writeString(periodType.name)
        // The flag is stored as 1 or 0, and createFromParcel reads any nonzero int as true.
        parcel.writeInt(if (userHeartRates) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SchemeSimple> {
        /**
         * Each !! throws if a null string is read, and PeriodType.valueOf throws if the stored
         * name matches no constant.
         */
        override fun createFromParcel(parcel: Parcel) = SchemeSimple(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            PeriodType.valueOf(parcel.readString()!!),
            parcel.readInt() != 0,
        )

        override fun newArray(size: Int) = arrayOfNulls<SchemeSimple>(size)
    }
}
