/*
 * Carries one numbered line of promotion text, read by Gson from JSON.
 */
package be.meltemex.start2run.api.model

import com.google.gson.annotations.SerializedName

data class PromotionInfo(
        @SerializedName("id")
        val id: Int,
        @SerializedName("text")
        val text: String
)
