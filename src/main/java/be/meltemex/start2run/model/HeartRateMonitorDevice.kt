/*
 * Heart-rate monitor identified by address and name; Parcelize generates its Parcelable code.
 */
package be.meltemex.start2run.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class HeartRateMonitorDevice(val address: String, val name: String) : Parcelable
