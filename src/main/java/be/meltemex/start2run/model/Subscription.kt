/*
 * Holds one subscription as Gson decodes it from JSON, with its bundle and start time; the type,
 * end time and product id may be null.
 */
package be.meltemex.start2run.model

import com.google.gson.annotations.SerializedName

data class Subscription(
    @SerializedName("id") val id: Int,
    @SerializedName("type") val type: SubscriptionType?,
    @SerializedName("started_at") val startedAt: String,
    @SerializedName("ended_at") val endedAt: String?,
    @SerializedName("product_id") val productId: String?,
    @SerializedName("bundle") val bundle: Bundle,
) {
    /**
     * apiValue gives each type's lowercase string form, such as apple for APPLE.
     */
    enum class SubscriptionType(val apiValue: String) {
        APPLE("apple"),
        GOOGLE("google"),
        VOUCHER("voucher"),
        LEGACY("legacy"),
        CUSTOM("custom"),
    }
}
