package be.meltemex.start2run.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Represents an image or picture.
 */
@Parcelize
data class Image(

    @SerializedName("original")
    val originalUrl : String,

    @SerializedName("medium")
    val mediumUrl : String,

    @SerializedName("small")
    val smallUrl : String
)
    : Parcelable
