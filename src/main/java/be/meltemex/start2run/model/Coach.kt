/*
 * Describes a coach parsed from JSON by Gson, and lets it pass between Android components as a
 * Parcelable. writeToParcel and Creator.createFromParcel must handle the fields in the same order.
 * The theme is written and read in between through CoachTheme's own parcel methods.
 */
package be.meltemex.start2run.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Coach(
    @SerializedName("id")
    val id: Int,
    @SerializedName("firstname")
    val firstName: String,
    @SerializedName("locale")
    val language: String,
    @SerializedName("theme")
    val theme: CoachTheme,
    @SerializedName("audio_base_url")
    val audioPackageBaseUrl: String,
    @SerializedName("audio_min_version")
    val audioPackageMinVersion: String,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(firstName)
        out.writeString(language)
        // The theme writes into the same parcel, so its reader must consume exactly what it writes
        // before the URL is read.
        theme.writeToParcel(out, flags)
        out.writeString(audioPackageBaseUrl)
        out.writeString(audioPackageMinVersion)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Coach> = Creator()
    }

    class Creator : Parcelable.Creator<Coach> {
        override fun createFromParcel(parcel: Parcel): Coach {
            // The non-null assertions throw if any string comes back as null.
            return Coach(
                id = parcel.readInt(),
                firstName = parcel.readString()!!,
                language = parcel.readString()!!,
                theme = CoachTheme.CREATOR.createFromParcel(parcel),
                audioPackageBaseUrl = parcel.readString()!!,
                audioPackageMinVersion = parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<Coach?> {
            return arrayOfNulls(size)
        }
    }
}
