/*
 * Holds a training's basic settings and its simple scheme, mapped from JSON by Gson field names
 * and passed between Android components as a Parcelable, with no segments or per-user counts.
 * writeToParcel and CREATOR read and write the same sequence of fields, so both must change
 * together. The secondary constructor builds one from a TrainingFull by taking over the shared
 * fields.
 */
package be.meltemex.start2run.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class TrainingPartial(
    @SerializedName("id") override val id: Int,
    @SerializedName("name") override val name: String,
    @SerializedName("description") override val description: String,
    @SerializedName("period") override val period: Int,
    @SerializedName("limit_type") override val limitType: LimitType,
    @SerializedName("limit") override val limit: Int?,
    @SerializedName("segments_limit_type") override val segmentsLimitType: LimitType,
    @SerializedName("segments_limit") override val segmentsLimit: Int,
    @SerializedName("number") override val number: Int,
    @SerializedName("scheme") val scheme: SchemeSimple
) : ITraining, Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrainingPartial> =
            object : Parcelable.Creator<TrainingPartial> {
                // Reads in writeToParcel's order. For limit, a 0 flag gives null, and any other
                // flag causes the next int to be read as the value.
                override fun createFromParcel(parcel: Parcel): TrainingPartial = TrainingPartial(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcelableCreator<LimitType>().createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcelableCreator<LimitType>().createFromParcel(parcel),
                    parcel.readInt(),
                    parcel.readInt(),
                    SchemeSimple.CREATOR.createFromParcel(parcel)
                )
                override fun newArray(size: Int): Array<TrainingPartial?> = arrayOfNulls(size)
            }
    }

    /**
     * Takes all ten constructor values from the TrainingFull. Its scheme is passed as the same
     * object reference, not a copy.
     */
    constructor(training: TrainingFull): this(
        training.id,
        training.name,
        training.description,
        training.period,
        training.limitType,
        training.limit,
        training.segmentsLimitType,
        training.segmentsLimit,
        training.number,
        training.scheme
    )

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeInt(period)
        limitType.writeToParcel(parcel, flags)
        // Example: a limit of 12 writes 1 then 12, while a null limit writes just 0.
        if (limit == null) {
            parcel.writeInt(0)                                      // Presence flag: 0 when null, otherwise 1 followed by the value
        } else {
            parcel.writeInt(1)
            parcel.writeInt(limit)
        }
        segmentsLimitType.writeToParcel(parcel, flags)
        parcel.writeInt(segmentsLimit)
        parcel.writeInt(number)
        // The scheme is the final block, so any field added after it must also be read after
        // SchemeSimple in CREATOR.
        scheme.writeToParcel(parcel, flags)
    }
}
