/*
 * Wraps a Play Billing client that lists and buys subscriptions, and reports results to one
 * registered listener. Query methods go through executeBillingFunction, which runs the work at
 * once if isConnected is set, or otherwise opens the connection first and runs the work from the
 * setup callback. Purchase flows are launched directly. Their outcome returns to this object,
 * which is the client's purchase listener, in onPurchasesUpdated, and new purchases are
 * acknowledged there before being passed on. Failures reach the listener's onError with an Error
 * kind, while success data goes to per-call callbacks or to onItemPurchased.
 */
package be.meltemex.start2run.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

class GooglePlayBillingHelper(context: Context) : PurchasesUpdatedListener {
    companion object {
        private const val BILLING_HELPER_TAG = "GooglePlayBillingHelper"
    }
    
    /**
     * Kinds of failure passed to onError; only GENERAL carries the client's response code and
     * debug message, and the other kinds pass nulls.
     */
    enum class Error {
        SUBSCRIPTION_NOT_SUPPORTED, PURCHASE_CANCELED, GENERAL, PURCHASE_OK_BUT_NO_DATA
    }
    
    interface GooglePlayBillingHelperListener {
        fun onItemPurchased(purchase: Purchase)
        fun onError(error: Error, responseCode: Int?, message: String?)
    }
    
    /**
     * Built with this object as its purchase listener, so every result of a launched billing flow
     * comes back through onPurchasesUpdated; pending purchases are enabled on it.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases().build()
    
    /**
     * Set only by the setup and disconnect callbacks; while it is false, each query first triggers
     * a new connection before it runs.
     */
    private var isConnected: Boolean = false
    /**
     * Nullable, so every notification is skipped silently until setBillingHelperListener is
     * called; only the last listener set receives events.
     */
    private var listener: GooglePlayBillingHelperListener? = null
    
    fun setBillingHelperListener(listener: GooglePlayBillingHelperListener) {
        this.listener = listener
    }
    
    /**
     * If setup fails, the wrapped function is never run, and the caller hears of it only through
     * the listener's GENERAL error.
     */
    private fun executeBillingFunction(functionToExecute: () -> Unit) {
        if (isConnected) {
            functionToExecute.invoke()
        } else {
            startConnection { 
                functionToExecute.invoke()
            } 
        }
    }
    
    private fun startConnection(connectedCallback: () -> Unit) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    isConnected = true
                    // The flag is set before the queued work runs, so any billing call made from
                    // that work sees the client as connected.
                    connectedCallback()
                    Log.d(BILLING_HELPER_TAG, "Billing client connected")
                } else {
                    Log.e(BILLING_HELPER_TAG, "Error: ${billingResult.debugMessage}")
                    listener?.onError(error = Error.GENERAL, responseCode = billingResult.responseCode, message = billingResult.debugMessage)
                }
            }

            override fun onBillingServiceDisconnected() {
                // Clearing the flag makes the next query reconnect instead of calling the client
                // directly.
                isConnected = false
                Log.d(BILLING_HELPER_TAG, "Billing client disconnected")
            }
        })
    }
    
    fun getSubscriptionProducts(skuList: List<String>, successCallback: (products: List<SkuDetails>) -> Unit) {
        executeBillingFunction {
            getSubscriptionItems(skuList, successCallback)
        }
    }
    
    private fun getSubscriptionItems(skuList: List<String>, successCallback: (products: List<SkuDetails>) -> Unit) {
        Log.d(BILLING_HELPER_TAG, "Getting subscription products")
        
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.SUBS)
        
        // The success callback receives the details list only when the response is OK and a list
        // is present; otherwise it is not called and the listener gets a GENERAL error instead.
        billingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                Log.d(BILLING_HELPER_TAG, "Subscription products loaded")
                successCallback(skuDetailsList)
            } else {
                Log.e(BILLING_HELPER_TAG, "Error: ${billingResult.debugMessage}")
                listener?.onError(error = Error.GENERAL, responseCode = billingResult.responseCode, message = billingResult.debugMessage)
            }
        }
    }

    private fun areSubscriptionsSupported(): Boolean {
        val responseCode =
                billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode
        return responseCode == BillingClient.BillingResponseCode.OK
    }
    
    fun purchaseProduct(skuDetails: SkuDetails, oldSku: String?, oldSkuPurchaseToken: String?, activity: Activity) {
        Log.d(BILLING_HELPER_TAG, "Purchase Product")
        // Only subscription SKUs are checked for feature support; when the check fails, no billing
        // flow is launched.
        if (skuDetails.type == BillingClient.SkuType.SUBS && !areSubscriptionsSupported()) {
            Log.e(BILLING_HELPER_TAG, "Subscription not supported")
            listener?.onError(error = Error.SUBSCRIPTION_NOT_SUPPORTED, responseCode = null, message = null)
            return
        }
        
        val params = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            
        // A non-null oldSku turns this into a subscription change, and only the old purchase token
        // is sent, with DEFERRED proration, so the replacement does not take effect at once.
        if (oldSku != null) {
            val updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                .setOldSkuPurchaseToken(oldSkuPurchaseToken ?: "")
                .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.DEFERRED)
                .build()
            params.setSubscriptionUpdateParams(updateParams)
        }
        
        // The purchase outcome arrives later and asynchronously in onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, params.build())
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Log.d(BILLING_HELPER_TAG, "Purchase updated")
                // An OK result with no purchases is reported as PURCHASE_OK_BUT_NO_DATA, and the
                // loop below then has nothing to handle.
                if (purchases.isNullOrEmpty()) {
                    listener?.onError(error = Error.PURCHASE_OK_BUT_NO_DATA, responseCode = null, message = null)
                }
                
                purchases?.forEach { purchase ->
                    handlePurchase(purchase)
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.e(BILLING_HELPER_TAG, "Purchase canceled")
                listener?.onError(error = Error.PURCHASE_CANCELED, responseCode = null, message = null)
            }
            else -> {
                Log.e(BILLING_HELPER_TAG, "Error: ${billingResult.debugMessage}")
                listener?.onError(error = Error.GENERAL, responseCode = billingResult.responseCode, message = billingResult.debugMessage)
            }
        }
    }
    
    private fun handlePurchase(purchase: Purchase) {
        // Pending purchases and ones already acknowledged produce no callback; only a purchased,
        // unacknowledged one is acknowledged, and onItemPurchased fires from the acknowledgement
        // callback.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

                billingClient.acknowledgePurchase(acknowledgePurchaseParams) {
                    listener?.onItemPurchased(purchase = purchase)
                    Log.d(BILLING_HELPER_TAG, "Purchase acknowledged")
                }
            }
        }
    }
    
    fun getSubscriptionPurchases(successCallback: (purchases: List<Purchase>?) -> Unit) {
        executeBillingFunction {
            getSubscriptionPurchasedItems(successCallback)
        }
    }
    
    private fun getSubscriptionPurchasedItems(successCallback: (purchases: List<Purchase>?) -> Unit) {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Purchases are forwarded as returned, without the acknowledgement step that
                // handlePurchase applies.
                successCallback(purchases)
            } else {
                Log.e(BILLING_HELPER_TAG, "Error: ${billingResult.debugMessage}")
                listener?.onError(error = Error.GENERAL, responseCode = billingResult.responseCode, message = billingResult.debugMessage)
            }
        }
    }
}
