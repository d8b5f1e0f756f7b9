/*
 * Describes a training with its scheme and segments, read from JSON through Gson and passed
 * between Android components as a Parcelable. writeToParcel writes the fields in a fixed order and
 * Creator reads them back in exactly that order, so a change to one must be mirrored in the other.
 * The nullable limit is stored as a flag plus value, and the segment list as a count followed by
 * each segment.
 */
package be.meltemex.start2run.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class TrainingFull(
        @SerializedName("id") override val id :Int,
        @SerializedName("name") override val name : String,
        @SerializedName("description") override val description : String,
        @SerializedName("period") override val period : Int,
        @SerializedName("limit_type") override val limitType : LimitType,
        @SerializedName("limit") override val limit : Int?,

        @SerializedName("segments_limit_type") override val segmentsLimitType : LimitType,
        @SerializedName("segments_limit") override val segmentsLimit : Int,
        @SerializedName("number") override val number : Int,
        @SerializedName("scheme") val scheme : SchemeSimple,
        @SerializedName("segments") val segments : List<Segment>
) : ITraining, Parcelable {

    fun getSegmentLineHeights(minHeight : Float, maxHeight : Float) : Map<Float, Float> =
            Segment.getSegmentLineHeights(minHeight, maxHeight, this.segments)

    override fun describeContents(): Int = 0

    /**
     * The field order here is the parcel format; LimitType, SchemeSimple and Segment write their
     * own parts inline at their positions.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(id)
            writeString(name)
            writeString(description)
            writeInt(period)
            limitType.writeToParcel(this, flags)
            // presence flag followed by the value
            if (limit == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(limit)
            }
            segmentsLimitType.writeToParcel(this, flags)
            writeInt(segmentsLimit)
            writeInt(number)
            scheme.writeToParcel(this, flags)
            // The size goes first so the reader knows how many segments to rebuild.
            writeInt(segments.size)
            segments.forEach { it.writeToParcel(this, flags) }    }
    }

    class Creator : Parcelable.Creator<TrainingFull> {
        override fun createFromParcel(parcel: Parcel): TrainingFull {
            return with(parcel) {
                // Arguments are read in the order they were written; both strings are non-null
                // asserted, so a null string in the parcel throws here.
                TrainingFull(readInt(),
                        readString()!!,
                        readString()!!,
                        readInt(),
                        parcelableCreator<LimitType>().createFromParcel(this),
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        parcelableCreator<LimitType>().createFromParcel(this),
                        readInt(),
                        readInt(),
                        SchemeSimple.CREATOR.createFromParcel(this),
                        List(this.readInt()) {
                            // Runs once for each segment counted by the readInt just before,
                            // consuming the segments in sequence.
                            Segment.CREATOR.createFromParcel(this)
                        })
            }
        }
        override fun newArray(size: Int): Array<TrainingFull?> {
            return Array(size) { _ -> null }
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android framework looks
         * for a Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TrainingFull> = Creator()

    }

}
