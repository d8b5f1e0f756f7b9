package be.meltemex.start2run.model

import com.google.gson.annotations.SerializedName

/**
 * Represents an integration with an external service.
 */
data class Integration(

    @SerializedName("id")
    val id: Int,

    @SerializedName("type")
    val type: String
) {
    /**
     * Holds the exact [type] string; Kotlin string equality is case-sensitive, so casing matters.
     */
    companion object {
        /**
         * The Strava integration type.
         */
        const val TYPE_STRAVA = "strava"
    }
}
