/*
 * Gson-mapped holder of three nullable identifier strings; each stays null when its JSON key is
 * missing.
 */
package be.meltemex.start2run.model

import com.google.gson.annotations.SerializedName

data class AppsFlyerData(
    @SerializedName("appsflyer_id") val appsFlyerUId: String?,
    @SerializedName("advertising_id") val googleAdvertisingId: String?,
    @SerializedName("oaid") val openAdvertisingId: String?
)
