/*
 * Holds one promotion code read by Gson from JSON, with a flag for unlimited use.
 */
package be.meltemex.start2run.api.model

import com.google.gson.annotations.SerializedName

data class PromotionCode(
        @SerializedName("id")
        val id: Int,
        @SerializedName("code")
        val code: String,
        @SerializedName("is_unlimited")
        val isUnlimited: Boolean
)
