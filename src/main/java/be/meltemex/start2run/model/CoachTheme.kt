/*
 * Wraps a CoachAssets under the JSON key "assets" and parcels it by writing the assets' fields
 * inline, with no marker of its own.
 */
package be.meltemex.start2run.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CoachTheme(
    @SerializedName("assets")
    val assets: CoachAssets
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        assets.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CoachTheme> {
        override fun createFromParcel(parcel: Parcel): CoachTheme {
            // This must mirror writeToParcel, because the parcel holds only the assets' fields,
            // which CoachAssets' creator reads directly.
            return CoachTheme(CoachAssets.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<CoachTheme?> {
            return arrayOfNulls(size)
        }
    }
}
