/*
 * Holds one training's settings, filled from JSON by Gson through the serialized names, and passes
 * it between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order: id, name, description, period, limit type, optional limit,
 * segments limit type, segments limit and number. Any change to one side needs the same change on
 * the other.
 */
package be.meltemex.start2run.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class TrainingSimple(
    @SerializedName("id")
    override val id: Int,
    @SerializedName("name")
    override val name: String,
    @SerializedName("description")
    override val description: String,
    @SerializedName("period")
    override val period: Int,
    @SerializedName("limit_type")
    override val limitType: LimitType,
    @SerializedName("limit")
    override val limit: Int?,
    @SerializedName("segments_limit_type")
    override val segmentsLimitType: LimitType,
    @SerializedName("segments_limit")
    override val segmentsLimit: Int,
    @SerializedName("number")
    override val number: Int
) : ITraining, Parcelable {

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<TrainingSimple> {
            // Reads fields in the order writeToParcel wrote them. The !! on each string throws if
            // the parcel holds null there, which the non-null name and description never write.
            override fun createFromParcel(parcel: Parcel) = TrainingSimple(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcelableCreator<LimitType>().createFromParcel(parcel),
                // A 0 flag means no limit; otherwise the limit value follows
                if(parcel.readInt() == 0){
                    null
                } else {
                    parcel.readInt()
                },
                parcelableCreator<LimitType>().createFromParcel(parcel),
                parcel.readInt(),
                parcel.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<TrainingSimple?>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel){
            writeInt(id)
            writeString(name)
            writeString(description)
            writeInt(period)
            // LimitType writes itself here and is read back through its parcelize creator.
            limitType.writeToParcel(parcel, flags)
            // Writes 0 for no limit, or a 1 flag followed by the limit
            writeInt(limit.let { limit ->
                if(limit == null){
                    0
                } else {
                    // This runs inside the let block before the outer writeInt, so a limit of 5 is
                    // written as 1 then 5.
                    writeInt(1)
                    limit
                }
            })
            segmentsLimitType.writeToParcel(parcel, flags)
            writeInt(segmentsLimit)
            writeInt(number)
        }
    }
}
