package be.meltemex.start2run.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Represents a partial medal data object.
 * A partial medal contains important data, including when it was earned.
 */
@Parcelize
data class MedalPartial(
    @SerializedName("id")
    override val id: Int,
    @SerializedName("title")
    override val title: String,
    @SerializedName("description")
    override val description: String,
    @SerializedName("category")
    override  val category: IMedal.Category,
    @SerializedName("image")
    override val image: Image,
    @SerializedName("inactive_image")
    override val inactiveImage: Image,
    @SerializedName("earned_at")
    override val earnedAtApiFormatted: String?
) : IMedal, Parcelable
