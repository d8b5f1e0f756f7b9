/*
 * Holds a purchasable bundle that Gson maps from JSON, including nested maps of store product ids.
 * The yearly and monthly ids shown to the rest of the app are read from those maps under the "s2r"
 * key.
 */
package be.meltemex.start2run.model

import com.google.gson.annotations.SerializedName

data class Bundle(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val title: String,
    @SerializedName("description")
    val description1: String,
    @SerializedName("payment_description")
    val description2: String?,
    @SerializedName("logo")
    val icon: Image?,
    @SerializedName("google_product_ids")
    val productIds: ProductIds,
    @SerializedName("coach_ids")
    val coaches: List<Int>,
    @SerializedName("in_onboarding")
    val showInOnboarding: Boolean,
) {
    /**
     * Looks up the "s2r" entry on every read, and a missing key gives an empty string instead of
     * null.
     */
    val productIdYear: String
        get() = productIds.yearlyProductIds["s2r"] ?: ""
    val productIdMonth: String
        get() = productIds.monthlyProductIds["s2r"] ?: ""

    data class ProductIds(
        @SerializedName("yearly")
        val yearlyProductIds: Map<String, String>,
        @SerializedName("monthly")
        val monthlyProductIds: Map<String, String>,
    )
}
