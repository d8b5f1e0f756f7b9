package be.meltemex.start2run.utils.location

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A position, independent of the maps library.
 */
@Parcelize
data class LatLng(val latitude: Double, val longitude: Double) : Parcelable
