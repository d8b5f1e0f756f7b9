/*
 * Subscription request body that nests the purchase details and AppsFlyer data under "data", with
 * the subscription type beside it.
 */
package be.meltemex.start2run.api.model

import be.meltemex.start2run.model.AppsFlyerData
import be.meltemex.start2run.model.Subscription
import com.google.gson.annotations.SerializedName

data class SubscriptionRequest(
    @SerializedName("data") val subscriptionData: SubscriptionData,
    @SerializedName("type") val type: Subscription.SubscriptionType = Subscription.SubscriptionType.GOOGLE,
) {
    /**
     * Package name, product id, purchase token and AppsFlyer data are all non-null.
     */
    data class SubscriptionData(
        @SerializedName("package_name") val packageName: String,
        @SerializedName("product_id") val productId: String,
        @SerializedName("purchase_token") val purchaseToken: String,
        @SerializedName("appsflyer") val appsFlyer: AppsFlyerData,
    )
}
