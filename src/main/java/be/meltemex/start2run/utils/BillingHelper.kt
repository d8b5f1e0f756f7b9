/*
 * Wraps GooglePlayBillingHelper for subscription billing. It registers itself as that helper's
 * listener, turns store SkuDetails and Purchase objects into the plain Price and Purchase data
 * classes, and passes results on to the app. Product queries cache the returned SkuDetails, so
 * getSubscriptionProducts must finish before purchaseSubscription can find a product. Query
 * results and errors are posted to the main looper first, but purchases reach the listener on
 * whatever thread delivered them.
 */
package be.meltemex.start2run.utils

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.SkuDetails

class BillingHelper(context: Context) : GooglePlayBillingHelper.GooglePlayBillingHelperListener {
  private val googlePlayBillingHelper = GooglePlayBillingHelper(context)
  /**
   * Read by purchaseSubscription to look up SkuDetails by sku.
   */
  private var subscriptionProducts: List<SkuDetails> = emptyList()
  private var listener: BillingHelperListener? = null

  data class Price(
    val productId: String,
    val formattedPrice: String,
    val formattedPromoPrice: String,
    val formattedIntroductoryPrice: String,
    val introductoryPricePeriod: DateTimeUtil.Period,
    val introductoryPriceCycles: Int,
    val freeTrialPeriod: DateTimeUtil.Period
  )

  data class Purchase(val sku: String, val packageName: String, val purchaseToken: String)

  interface BillingHelperListener {
    fun onError(error: GooglePlayBillingHelper.Error, responseCode: Int?, message: String?)
    fun onItemPurchased(purchase: Purchase)
  }

  init {
    googlePlayBillingHelper.setBillingHelperListener(this)
  }

  fun setBillingHelperListener(listener: BillingHelperListener) {
    this.listener = listener
  }

  fun getSubscriptionProducts(productIds: List<String>, successCallback: (List<Price>) -> Unit) {
    googlePlayBillingHelper.getSubscriptionProducts(productIds) {
      // Each query result replaces the cache, so a later query for fewer ids drops the other
      // products from purchaseSubscription's lookup.
      subscriptionProducts = it
      val skuDetails = ArrayList<Price>(it.size)
      it.forEach { skuDetail ->
        val originalPrice = skuDetail.originalPrice
        // No promo price when the current price equals the original one
        val promoPrice = skuDetail.price.takeUnless { price -> price == originalPrice } ?: ""

        val price = Price(
          skuDetail.sku,
          originalPrice,
          promoPrice,
          skuDetail.introductoryPrice,
          DateTimeUtil.parsePeriod(skuDetail.introductoryPricePeriod),
          skuDetail.introductoryPriceCycles,
          DateTimeUtil.parsePeriod(skuDetail.freeTrialPeriod)
        )
        skuDetails.add(price)
      }
      // The callback runs on the main thread, so callers can update the UI without switching
      // threads.
      Handler(Looper.getMainLooper()).post {
        successCallback(skuDetails)
      }
    }
  }

  fun purchaseSubscription(
    productId: String,
    oldProductId: String?,
    oldProductPurchaseToken: String?,
    activity: Activity
  ) {
    val productToPurchase = subscriptionProducts.find { it.sku == productId }

    if (productToPurchase != null) {
      googlePlayBillingHelper.purchaseProduct(
        productToPurchase,
        oldProductId,
        oldProductPurchaseToken,
        activity
      )
    } else {
      // This goes through this class's own onError, so the listener also gets it on the main
      // thread. It happens when products were not loaded yet or the id was not returned by the
      // store.
      onError(GooglePlayBillingHelper.Error.GENERAL, null, "$productId is not among the store's products")
    }
  }

  fun getSubscriptionPurchases(productIds: Array<String>, successCallback: (List<Purchase>) -> Unit) {
    googlePlayBillingHelper.getSubscriptionPurchases {
      // Only the first sku of each purchase is compared. For example, a purchase with skus [a, b]
      // is dropped when productIds is [b].
      val filteredPurchases = it.orEmpty().filter { purchase -> productIds.contains(purchase.skus.firstOrNull()) }
      val purchases: List<Purchase> = filteredPurchases.mapNotNull { purchase ->
        if (purchase.skus.firstOrNull() != null) {
          Purchase(purchase.skus.first(), purchase.packageName, purchase.purchaseToken)
        }
        else {
          null
        }
      }
      Handler(Looper.getMainLooper()).post {
        successCallback(purchases)
      }
    }
  }

  fun getAllSubscriptionPurchases(successCallback: (List<Purchase>) -> Unit) {
    googlePlayBillingHelper.getSubscriptionPurchases {
      // Every purchase with at least one sku is kept, and a null list from the helper becomes
      // empty.
      val purchases: List<Purchase> = it.orEmpty().mapNotNull { purchase ->
        if (purchase.skus.firstOrNull() != null) {
          Purchase(purchase.skus.first(), purchase.packageName, purchase.purchaseToken)
        }
        else {
          null
        }
      }
      Handler(Looper.getMainLooper()).post {
        successCallback(purchases)
      }
    }
  }

  override fun onItemPurchased(purchase: com.android.billingclient.api.Purchase) {
    val purchaseResult = Purchase(

      purchase.skus.firstOrNull() ?: "",
      purchase.packageName,
      purchase.purchaseToken
    )
    // This call is not posted to the main looper, unlike onError.
    listener?.onItemPurchased(purchaseResult)
  }

  override fun onError(error: GooglePlayBillingHelper.Error, responseCode: Int?, message: String?) {
    Handler(Looper.getMainLooper()).post {
      listener?.onError(error, responseCode, message)
    }
  }
}
