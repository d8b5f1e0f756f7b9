/*
 * Holds one training mapped from JSON by Gson field names, with the current user's session counts,
 * its segments and its scheme, and passes it between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel form a pair that must stay in step. Each field is
 * written and read in the same order, so adding, removing or reordering a field means editing
 * both.
 */
package be.meltemex.start2run.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class TrainingFullCurrentUser(
    @SerializedName("id") override val id: Int,
    @SerializedName("name") override val name: String,
    @SerializedName("description") override val description: String,
    @SerializedName("period") override val period: Int,
    @SerializedName("limit_type") override val limitType: LimitType,
    @SerializedName("limit") override val limit: Int?,
    @SerializedName("segments_limit_type") override val segmentsLimitType: LimitType,
    @SerializedName("segments_limit") override val segmentsLimit: Int,
    @SerializedName("number") override val number: Int,
    @SerializedName("audio_intro") override val audioIntro: String?,
    @SerializedName("training_sessions_count") override val trainingSessionsCount: Int,
    @SerializedName("completed_training_sessions_count") override val completedTrainingSessionsCount: Int,
    @SerializedName("segments") override val segments: List<Segment>,
    @SerializedName("scheme") val scheme: SchemePartial
) : ITrainingCurrentUser, Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrainingFullCurrentUser> =
            object : Parcelable.Creator<TrainingFullCurrentUser> {
                // Reads fields strictly in writeToParcel's order. name and description use !!
                // because they are written from non-null properties. For limit, a 0 flag gives
                // null, and any other flag makes the next int the value.
                override fun createFromParcel(parcel: Parcel): TrainingFullCurrentUser =
                    TrainingFullCurrentUser(
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcelableCreator<LimitType>().createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcelableCreator<LimitType>().createFromParcel(parcel),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt(),
                        mutableListOf<Segment>().apply {
                            // With a stored count of 3 this reads three Segment blocks, and a
                            // count of 0 gives an empty list.
                            repeat(parcel.readInt()) {
                                add(Segment.CREATOR.createFromParcel(parcel))
                            }
                        },
                        SchemePartial.CREATOR.createFromParcel(parcel)
                    )
                // Supplies the typed array the framework fills when unparcelling arrays of this
                // class.
                override fun newArray(size: Int): Array<TrainingFullCurrentUser?> = arrayOfNulls(size)
            }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeInt(period)
        limitType.writeToParcel(parcel, flags)
        // Example: a limit of 5 writes 1 then 5, while a null limit writes only 0. The reader uses
        // the flag to decide whether a second int follows.
        if (limit == null) {
            parcel.writeInt(0)                                      // Presence flag: 0 when null, otherwise 1 followed by the value
        } else {
            parcel.writeInt(1)
            parcel.writeInt(limit)
        }
        segmentsLimitType.writeToParcel(parcel, flags)
        parcel.writeInt(segmentsLimit)
        parcel.writeInt(number)
        // audioIntro may be null, and readString returns that null on the other side, so its read
        // has no !!.
        parcel.writeString(audioIntro)
        parcel.writeInt(trainingSessionsCount)
        parcel.writeInt(completedTrainingSessionsCount)
        // The count goes before the items so the reader's repeat loop knows how many Segment
        // blocks follow.
        parcel.writeInt(segments.count())
        for(s in segments) {
            s.writeToParcel(parcel, flags)
        }
        // scheme is written last, matching the last constructor argument read in createFromParcel.
        scheme.writeToParcel(parcel, flags)
    }
}
