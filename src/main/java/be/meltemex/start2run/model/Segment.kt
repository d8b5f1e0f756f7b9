/*
 * Describes one training segment, built from JSON by Gson or from a SegmentEntity, and parcelled
 * in a fixed field order that CREATOR reads back the same way. intensityWeight turns each
 * segment's limit into one comparable number. getSegmentLineHeights spreads the distinct weights
 * evenly between a minimum and a maximum height.
 */
package be.meltemex.start2run.model

import android.os.Parcel
import android.os.Parcelable
import be.meltemex.start2run.database.entities.SegmentEntity
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class Segment(
    @SerializedName("id") val id: Int,
    @SerializedName("type") val type: String,
    @SerializedName("limit_type") val limitType: LimitType,
    @SerializedName("limit") val limit: Int,
    @SerializedName("intensity_level") val intensityLevel: IntensityLevel,
    @SerializedName("weight") val weight: Int,
) : Parcelable {
    constructor(segmentEntity: SegmentEntity) : this(
        segmentEntity.id,
        segmentEntity.type,
        segmentEntity.limitType,
        segmentEntity.limit,
        segmentEntity.intensityLevel,
        segmentEntity.weight,
    )

    // Distance limits are turned into an estimated duration at AVERAGE_SPEED km/h
    val intensityWeight: Float
        get() = if (limitType == LimitType.TIME)
            /**
             * Time limits are used unchanged; a distance limit of 3000 gives 3000 / 15 * 3.6 =
             * 720.
             */
            limit.toFloat()
        else
            limit / AVERAGE_SPEED * 3.6f

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(type)
        // LimitType writes itself here, so createFromParcel must read it with the LimitType
        // creator at this same position.
        limitType.writeToParcel(parcel, flags)
        parcel.writeInt(limit)
        // The intensity level is stored by enum name and restored with valueOf, which throws on an
        // unknown name.
        parcel.writeString(intensityLevel.name)
        parcel.writeInt(weight)
    }

    override fun describeContents() = 0

    companion object {
        private const val AVERAGE_SPEED = 15

        fun getSegmentLineHeights(
            minHeight: Float,
            maxHeight: Float,
            segments: List<Segment>
        ): Map<Float, Float> {
            // Equal weights share one entry, and ascending order gives the lightest weight
            // minHeight and the heaviest maxHeight.
            val distinctWeights = segments
                .map { it.intensityWeight }
                .distinct()
                .sorted()

            // With one distinct weight or none, step is zero and no division by zero happens.
            // Weights 60, 120 and 300 with heights 10 to 50 give step 20 and heights 10, 30 and
            // 50.
            val step = if (distinctWeights.size - 1 > 0)
                (maxHeight - minHeight) / (distinctWeights.size - 1)
            else
                0f

            return distinctWeights
                .mapIndexed { index, weight -> weight to (index * step + minHeight) }
                .toMap()
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Segment> = object : Parcelable.Creator<Segment> {
            override fun createFromParcel(parcel: Parcel) = Segment(
                parcel.readInt(),
                parcel.readString()!!,
                parcelableCreator<LimitType>().createFromParcel(parcel),
                parcel.readInt(),
                IntensityLevel.valueOf(parcel.readString()!!),
                parcel.readInt(),
            )

            override fun newArray(size: Int) = arrayOfNulls<Segment>(size)
        }
    }
}
