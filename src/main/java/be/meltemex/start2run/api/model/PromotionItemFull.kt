/*
 * Describes a promotion in full detail, adding to the list form its instruction texts, condition
 * texts and a flag for whether codes exist, all read by Gson from the annotated JSON keys.
 */
package be.meltemex.start2run.api.model

import be.meltemex.start2run.model.Image

import com.google.gson.annotations.SerializedName

/**
 * promotionDisclaimers reads the promotion_conditions key and hasPromotionCode reads has_codes, so
 * these names differ from the JSON; coachLanguage, unannotated and read-only here, is matched by
 * its Kotlin name.
 */
data class PromotionItemFull(
        @SerializedName("id")
        override val id: Int,
        @SerializedName("partner")
        override val partner: String?,
        @SerializedName("title")
        override val title: String?,
        @SerializedName("subtitle")
        override val subtitle: String?,
        @SerializedName("description")
        override val description: String?,
        @SerializedName("url")
        override val url: String?,
        @SerializedName("start_date")
        override val apiStartDate: String?,
        @SerializedName("end_date")
        override val apiEndDate: String?,
        @SerializedName("image")
        override val image: Image?,
        @SerializedName("promotion_code")
        override val promotionCode: PromotionCode?,
        @SerializedName("promotion_instructions")
        val promotionInstructions: List<PromotionInfo>?,
        @SerializedName("promotion_conditions")
        val promotionDisclaimers: List<PromotionInfo>?,
        @SerializedName("has_codes")
        val hasPromotionCode: Boolean,
        val coachLanguage: String?
) : Promotion()
