/*
 * Represents a training with its segments and session progress for the current user. It can be
 * filled from JSON through the Gson field names, or from a stored TrainingWithSegments. It moves
 * between Android components through a hand-written Parcel format. writeToParcel and
 * Creator.createFromParcel must handle the same fields in the same order. Any field added, removed
 * or reordered in one must be matched in the other, or every later read is shifted.
 */
package be.meltemex.start2run.model

import android.os.Parcel
import android.os.Parcelable
import be.meltemex.start2run.database.model.TrainingWithSegments
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class TrainingPartialCurrentUser(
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
    @SerializedName("segments") override val segments: List<Segment>
) : ITrainingCurrentUser, Parcelable {

    /**
     * Builds the object from a database record. The stored training has no session counts, so both
     * counts start at 0, and each stored segment is converted through its own Segment constructor.
     */
    constructor(
        trainingWithSegments: TrainingWithSegments
    ) : this(
        trainingWithSegments.training.id,
        trainingWithSegments.training.name,
        trainingWithSegments.training.description,
        trainingWithSegments.training.period,
        trainingWithSegments.training.limitType,
        trainingWithSegments.training.limit,
        trainingWithSegments.training.segmentsLimitType,
        trainingWithSegments.training.segmentsLimit,
        trainingWithSegments.training.number,
        trainingWithSegments.training.audioIntroUrl,
        0,
        0,
        trainingWithSegments.segments.map { Segment(it) }
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeInt(period)
        // LimitType writes its own bytes, which the creator reads back with parcelableCreator at
        // this same position.
        limitType.writeToParcel(parcel, flags)
        // A null limit is written as a single 0; otherwise a 1 marker followed by the value
        if (limit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(limit)
        }
        segmentsLimitType.writeToParcel(parcel, flags)
        parcel.writeInt(segmentsLimit)
        parcel.writeInt(number)
        // writeString accepts a null audioIntro, and the reader leaves it nullable, so a missing
        // intro stays null.
        parcel.writeString(audioIntro)
        parcel.writeInt(trainingSessionsCount)
        parcel.writeInt(completedTrainingSessionsCount)
        // The count is written first so the reader knows how many segment records follow; for
        // example, two segments give 2 and then two segment records.
        parcel.writeInt(segments.size)
        segments.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    class Creator : Parcelable.Creator<TrainingPartialCurrentUser> {
        /**
         * Reads values in the exact order writeToParcel wrote them. The limit marker is read
         * first, and the value is read only when the marker is non-zero. Name and description are
         * forced non-null, so a null string there throws.
         */
        override fun createFromParcel(parcel: Parcel) = TrainingPartialCurrentUser(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcelableCreator<LimitType>().createFromParcel(parcel),
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
            parcelableCreator<LimitType>().createFromParcel(parcel),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            MutableList(parcel.readInt()) {
                // MutableList runs this block once per counted segment, in order, so each call
                // reads the next segment from the parcel.
                Segment.CREATOR.createFromParcel(parcel)
            }
        )
        override fun newArray(size: Int): Array<out TrainingPartialCurrentUser?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which is where Android looks for the
         * Parcelable creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TrainingPartialCurrentUser> = Creator()
    }
}
