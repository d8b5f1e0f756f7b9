/*
 * Holds the coach's image references, which Gson fills from the JSON keys in the SerializedName
 * annotations, and passes them between Android components as a Parcelable. The parcel constructor
 * reads the fields in exactly the order writeToParcel writes them: four strings, then two string
 * lists.
 */
package be.meltemex.start2run.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CoachAssets(
    @SerializedName("avatar_coach")
    val avatar: String,
    @SerializedName("background_onboarding")
    val onboardingBackground: String,
    @SerializedName("background_header")
    val header: String,
    @SerializedName("placeholder_run")
    val runPlaceholder: String,
    @SerializedName("coach_share_images")
    val coachShareList: List<String>,
    @SerializedName("generic_share_images")
    val genericShareList: List<String>
) : Parcelable {

    /**
     * Every read uses !!, so a parcel that holds null at any of these positions throws
     * NullPointerException instead of building a partly empty object.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createStringArrayList()!!,
        parcel.createStringArrayList()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        parcel.writeString(onboardingBackground)
        parcel.writeString(header)
        parcel.writeString(runPlaceholder)
        parcel.writeStringList(coachShareList)
        parcel.writeStringList(genericShareList)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion must be named CREATOR so the Android framework finds it, and createFromParcel
     * hands off to the parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<CoachAssets> {
        override fun createFromParcel(parcel: Parcel): CoachAssets {
            return CoachAssets(parcel)
        }

        override fun newArray(size: Int): Array<CoachAssets?> {
            return arrayOfNulls(size)
        }
    }
}
