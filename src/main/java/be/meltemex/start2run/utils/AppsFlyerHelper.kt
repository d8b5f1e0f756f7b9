/*
 * Wraps the AppsFlyer SDK as an app-wide singleton. The application must call init before
 * getInstance. Constructing the helper initialises the SDK and starts it, using a key from
 * resources. getAppsFlyerData gathers the AppsFlyer UID and the Google and Huawei advertising
 * identifiers into one AppsFlyerData.
 */
package be.meltemex.start2run.utils

import android.app.Application
import android.content.Context

import be.meltemex.start2run.R
import be.meltemex.start2run.model.AppsFlyerData

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.ads.identifier.AdvertisingIdClient

import io.reactivex.Single
import io.reactivex.functions.Function3

class AppsFlyerHelper(private val context: Context) {

    companion object {
        private var instance: AppsFlyerHelper? = null

        fun init(application: Application) {
            this.instance = AppsFlyerHelper(application)
        }

        fun getInstance(): AppsFlyerHelper {
            instance?.let {
                return it
            } ?: run {
                // This is reached whenever getInstance is called before init has run.
                throw IllegalStateException("Init must be called from the application class before calling getInstance.")
            }
        }
    }

    init {
        AppsFlyerLib.getInstance().init(
            context.getString(R.string.appsflyer_dev_key),
            object : AppsFlyerConversionListener {
                override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {}
                override fun onConversionDataFail(error: String?) {}
                override fun onAppOpenAttribution(data: MutableMap<String, String>?) {}
                override fun onAttributionFailure(error: String?) {}
            },
            context
        )

        AppsFlyerLib.getInstance().start(context)
    }

    fun getAppsFlyerData(): Single<AppsFlyerData> {
        // Each lookup runs only when subscribed, on whatever scheduler the subscriber applies. Any
        // failure maps to an empty string, so one failed lookup does not fail the whole Single.
        // Huawei's client is reached by reflection, so a missing class or method also ends in
        // onErrorReturn.
        return Single.zip(
            Single.fromCallable { AppsFlyerLib.getInstance().getAppsFlyerUID(context) }
                .onErrorReturn { "" },
            Single.fromCallable { AdvertisingIdClient.getAdvertisingIdInfo(context).id }.onErrorReturn { "" },
            Single.fromCallable { Class.forName("com.huawei.hms.ads.identifier.AdvertisingIdClient").getMethod("getAdvertisingIdInfo", Context::class.java) // HMS SDK not in the set: used if present
                .invoke(null, context).let { info -> info.javaClass.getMethod("getId").invoke(info) as String } }.onErrorReturn { "" },
            Function3 { appsFlyerUId: String, googleAdvertisingId: String, openAdvertisingId: String ->
                AppsFlyerData(appsFlyerUId, googleAdvertisingId, openAdvertisingId)
            }
        )
    }
}
