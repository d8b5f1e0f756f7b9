/*
 * Gives the Robolectric tests a local StandInApi server and a data layer set up against it, plus
 * blocking helpers for RxJava results. A test calls start before any data-layer call and keeps the
 * returned server to shape its answers and stop it afterwards.
 */
package be.meltemex.start2run

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import be.meltemex.start2run.api.ApiManager
import be.meltemex.start2run.database.DatabaseManager
import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.stubs.StandInApi
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.ResourceProvider
import com.bugsnag.android.Bugsnag
import com.bugsnag.android.Configuration
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Starts the stand-in API on this machine, points the app's settings at it and initialises the data layer as the
 * app does, on a Wi-Fi network.
 */
object StandInSupport {

    fun start(): StandInApi {
        val api = StandInApi().start()
        // Set before ApiManager.init is called below, so the managers start with the local URL.
        System.setProperty(ApiManager.SETTING_API_BASE_URL, api.url)
        System.setProperty(ApiManager.SETTING_STORAGE_BASE_URL, api.url)
        val context = RuntimeEnvironment.getApplication()
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivityManager).setNetworkCapabilities(
            connectivityManager.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        )
        // Bugsnag is started before the managers, with reporting limited to the production release
        // stage.
        Bugsnag.start(context, Configuration("0123456789abcdef0123456789abcdef").apply { enabledReleaseStages = setOf("production") })
        PreferencesHelper.init(context)
        ResourceProvider.init(context)
        DatabaseManager.init(context)
        DataManager.init(context)
        ApiManager.init(context)
        return api
    }
}

/**
 * Each helper subscribes on the io scheduler and blocks the test thread, rethrowing any error.
 */
fun Completable.await() = subscribeOn(Schedulers.io()).blockingAwait()

fun <T : Any> Single<T>.await(): T = subscribeOn(Schedulers.io()).blockingGet()

/**
 * Returns the first item only, without waiting for the stream to complete.
 */
fun <T : Any> Flowable<T>.first(): T = subscribeOn(Schedulers.io()).blockingFirst()
