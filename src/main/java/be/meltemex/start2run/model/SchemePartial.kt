/*
 * Holds the minimal scheme fields, bound to JSON keys by the serialized names and packed into a
 * Parcel as eight values in a fixed order. SchemeCategoryFull writes and reads these values inline
 * with no length marker. Any field added to writeToParcel must therefore be read at the same place
 * in createFromParcel, or every later value in that parcel is misread.
 */
package be.meltemex.start2run.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The minimal version of a scheme
 */
data class SchemePartial(
        @SerializedName("id") override val id: Int,
        @SerializedName("name") override  val name: String,
        @SerializedName("description") override  val description: String,
        @SerializedName("condition") override  val condition: String,
        @SerializedName("period_type") override  val periodType: PeriodType,
        @SerializedName("uses_heart_rates") override  val userHeartRates: Boolean,
        @SerializedName("trainings_count") val trainingCount: Int,
        @SerializedName("completed_trainings_count") val completedTrainingCount: Int
) : IScheme, Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(condition)
        parcel.writeString(periodType.name)
        parcel.writeInt(if (userHeartRates) 1 else 0)
        parcel.writeInt(trainingCount)
        parcel.writeInt(completedTrainingCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SchemePartial> {
        override fun createFromParcel(parcel: Parcel): SchemePartial {
            // Arguments are evaluated left to right, so the reads take id, three strings, the
            // period name, the flag and both counts in write order.
            return SchemePartial(
                    parcel.readInt(), parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!, PeriodType.valueOf(parcel.readString()!!),
                    parcel.readInt() != 0, parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<SchemePartial?> {
            return arrayOfNulls(size)
        }
    }

}
