package be.meltemex.start2run.stubs

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.Shadows.shadowOf

/**
 * A stand-in for the Play Store's side of the billing connection that the Play Billing library (4.0.0) binds to, for
 * the tests and the start of the app on this machine, where there is no Play Store. It is not the store: it sells
 * nothing and checks nothing.
 *
 * [start] turns it on (the system property `start2run.playBillingStandIn`); [install] then puts it on the device of a
 * session's app: the package manager resolves the library's service intent (`com.android.vending.billing.
 * InAppBillingService.BIND` in the package `com.android.vending`) to it, and binding that intent hands out its binder.
 * Its purchase screen is an activity of the app's own package, as all runs as the app under Robolectric.
 * The binder speaks version 3 of the library's `com.android.vending.billing.IInAppBillingService` interface, the
 * transaction codes and Bundle keys as the library's own classes write and read them:
 * - 1, isBillingSupported(apiVersion, packageName, type): OK for version 3 and the types `subs` and `inapp`, else
 *   BILLING_UNAVAILABLE (so the library uses no later call);
 * - 2, getSkuDetails(apiVersion, packageName, type, {ITEM_ID_LIST}): `DETAILS_LIST`, the JSON of each subscription
 *   product asked for that it holds: the product ids that the API stand-in's bundles name, with the prices of its
 *   data file `stubs/data/billing-standin.json`;
 * - 3, getBuyIntent(apiVersion, packageName, sku, type, developerPayload): `BUY_INTENT`, a PendingIntent for its
 *   purchase screen ([PurchaseScreen]), which answers at once as a user who cancels: nothing is bought, ever;
 * - 4, getPurchases(apiVersion, packageName, type, continuationToken): the purchases it holds, none but those a test's
 *   own [addPurchase] put there (their signatures are empty: no key signs them).
 * Each answer carries `RESPONSE_CODE` (`DEBUG_MESSAGE` with an error).
 */
class StandInBilling {

    private val products: Map<String, JsonObject> = prices()
    private val purchases = mutableListOf<JsonObject>()

    fun start(): StandInBilling {
        System.setProperty(SETTING, "on")
        running = this
        return this
    }

    fun stop() {
        System.clearProperty(SETTING)
        running = null
    }

    /** A test's own call: a purchase of [productId] by the app, as the store would hold one; returns its token. */
    fun addPurchase(productId: String, packageName: String = "be.meltemex.start2run"): String = synchronized(purchases) {
        val token = "standin-purchase-${purchases.size + 1}"
        purchases += JsonObject().apply {
            addProperty("orderId", "GPA.standin-${purchases.size + 1}")
            addProperty("packageName", packageName)
            addProperty("productId", productId)
            addProperty("purchaseTime", System.currentTimeMillis())
            addProperty("purchaseState", 0)
            addProperty("purchaseToken", token)
            addProperty("acknowledged", false)
        }
        token
    }

    /** The store's purchase screen: the user cancels, and the library hears so through its ProxyBillingActivity. */
    class PurchaseScreen : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setResult(RESULT_CANCELED, Intent().putExtra(RESPONSE_CODE, USER_CANCELED).putExtra(DEBUG_MESSAGE, "The user cancelled: nothing was bought."))
            finish()
        }
    }

    // Made on the first install, in Robolectric's sandbox (a Binder needs its native runtime)
    private val binder by lazy { object : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            if (code !in 1..4 || reply == null) return super.onTransact(code, data, reply, flags)
            data.enforceInterface(DESCRIPTOR)
            val apiVersion = data.readInt()
            data.readString() // the package name
            reply.writeNoException()
            when (code) {
                1 -> reply.writeInt(if (apiVersion == 3 && data.readString() in listOf(SUBS, "inapp")) OK else BILLING_UNAVAILABLE)
                2 -> write(reply, skuDetails(data.readString(), if (data.readInt() != 0) Bundle.CREATOR.createFromParcel(data) else null))
                3 -> write(reply, buyIntent(data.readString(), data.readString()))
                4 -> write(reply, purchases(data.readString()))
            }
            return true
        }
    } }

    private fun write(reply: Parcel, bundle: Bundle) {
        reply.writeInt(1)
        bundle.writeToParcel(reply, 0)
    }

    private fun skuDetails(type: String?, request: Bundle?): Bundle {
        val ids = request?.getStringArrayList("ITEM_ID_LIST") ?: return answer(DEVELOPER_ERROR, "No ITEM_ID_LIST.")
        val details = if (type != SUBS) emptyList() else ids.mapNotNull { id ->
            products[id]?.deepCopy()?.apply { addProperty("productId", id); addProperty("type", SUBS) }?.toString()
        }
        return answer(OK).apply { putStringArrayList("DETAILS_LIST", ArrayList(details)) }
    }

    private fun buyIntent(sku: String?, type: String?): Bundle {
        if (type != SUBS || sku !in products) return answer(ITEM_UNAVAILABLE, "$sku is not a subscription of this store.")
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val screen = Intent(app, PurchaseScreen::class.java).putExtra("sku", sku)
        return answer(OK).apply { putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, screen, PendingIntent.FLAG_IMMUTABLE)) }
    }

    private fun purchases(type: String?): Bundle = synchronized(purchases) {
        val held = purchases.filter { type == SUBS && it["productId"].asString in products }
        answer(OK).apply {
            putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ArrayList(held.map { it["productId"].asString }))
            putStringArrayList("INAPP_PURCHASE_DATA_LIST", ArrayList(held.map { it.toString() }))
            putStringArrayList("INAPP_DATA_SIGNATURE_LIST", ArrayList(held.map { "" }))
        }
    }

    private fun answer(responseCode: Int, message: String? = null) = Bundle().apply {
        putInt(RESPONSE_CODE, responseCode)
        message?.let { putString(DEBUG_MESSAGE, it) }
    }

    companion object {
        const val SETTING = "start2run.playBillingStandIn"
        private const val RESOURCE = "/billing-standin.json"
        private const val STORE = "com.android.vending"
        private const val BIND = "com.android.vending.billing.InAppBillingService.BIND"
        private const val DESCRIPTOR = "com.android.vending.billing.IInAppBillingService"
        private const val SUBS = "subs"
        private const val RESPONSE_CODE = "RESPONSE_CODE"
        private const val DEBUG_MESSAGE = "DEBUG_MESSAGE"
        private const val OK = 0
        private const val USER_CANCELED = 1
        private const val BILLING_UNAVAILABLE = 3
        private const val ITEM_UNAVAILABLE = 4
        private const val DEVELOPER_ERROR = 5

        @Volatile private var running: StandInBilling? = null

        /**
         * Puts the store on the device of [app] when [start] turned it on. The start starts its stand-ins outside
         * Robolectric's sandbox, which loads a copy of this class of its own: there a store is made anew (it holds no
         * purchase, as only a test puts one there).
         */
        fun install(app: Application) {
            if (System.getProperty(SETTING) == null) return
            val store = running ?: StandInBilling().also { running = it }
            val service = ComponentName(STORE, StandInBilling::class.java.name)
            shadowOf(app.packageManager).addServiceIfNotPresent(service)
            shadowOf(app.packageManager).addIntentFilterForService(service, IntentFilter(BIND))
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, PurchaseScreen::class.java))
            // A device with the store but without Google Play services, whose advertising-id service an SDK (AppsFlyer)
            // binds once it sees the store: binding it fails, as there (Robolectric would hand out no binder instead)
            shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START")
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(BIND).setPackage(STORE).setComponent(service), service, store.binder)
        }

        /** The subscription products: the bundles' product ids, each with its price from the data file. */
        private fun prices(): Map<String, JsonObject> {
            val text = StandInBilling::class.java.getResourceAsStream(RESOURCE)?.use { it.readBytes().toString(Charsets.UTF_8) }
                ?: error("The stand-in's data file $RESOURCE is not on the class path")
            val prices = JsonParser.parseString(text).asJsonObject["products"].asJsonObject
            return StandInCatalogue.load("").bundles.flatMap { listOf(it.productIdMonth, it.productIdYear) }
                .associateWith { prices[it]?.asJsonObject ?: error("No price for $it in $RESOURCE") }
        }
    }
}
