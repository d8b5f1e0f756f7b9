/*
 * Sets up the app's process-wide singletons when the process starts, and passes the application to
 * each as its context. onCreate runs them in a fixed order: crash logging, the RxJava error
 * handler, stats, storage and API managers, resources, images, audio, analytics, the heart-rate
 * Bluetooth helper, device utilities and notification channels. Lifecycle callbacks also keep
 * ActivityProvider current, so it holds activities between their start and their stop.
 */
package be.meltemex.start2run

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.multidex.MultiDexApplication

import be.meltemex.start2run.api.ApiManager
import be.meltemex.start2run.database.DatabaseManager
import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.utils.ActivityProvider
import be.meltemex.start2run.utils.AppsFlyerHelper
import be.meltemex.start2run.utils.CoachAssetsHelper
import be.meltemex.start2run.utils.DeviceUtils
import be.meltemex.start2run.utils.LoggingUtils
import be.meltemex.start2run.utils.NotificationHelper
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.RefreshAudioFilesHelper
import be.meltemex.start2run.utils.ResourceProvider
import be.meltemex.start2run.utils.analytics.AnalyticsHelper
import be.meltemex.start2run.utils.bluetooth.HeartRateDeviceConnectionHelper
import be.ixvofen.core.stats.StatsService

import io.reactivex.plugins.RxJavaPlugins

class App : MultiDexApplication(), Application.ActivityLifecycleCallbacks {

    override fun onCreate() {
        super.onCreate()

        // Registered before any helper is initialised, so activities started from this point on
        // are tracked.
        registerActivityLifecycleCallbacks(this)

        initCrashLogging()
        // Without a global handler, RxJava passes errors it cannot deliver to a subscriber to the
        // thread's uncaught-exception handler, which can crash the app; this sends them to
        // LoggingUtils instead.
        initRx()
        initStatsLogging()
        initDataManagers()
        initResourceProvider()
        initImageLoader()
        initAudioHelpers()
        initDebuggingTools()
        initAnalytics()
        initBLEConnectionHelper()
        initGeneralUtils()
        initNotifications()
    }

    private fun initCrashLogging() {
        LoggingUtils.initialize(this)
    }

    private fun initRx() {
        RxJavaPlugins.setErrorHandler { throwable: Throwable -> LoggingUtils.logErrorIfRelevant(throwable) }
    }

    private fun initStatsLogging() {
        StatsService.init(this, getString(R.string.smiirl_key))
        StatsService.getInstance().log("INSTALLS", true)
    }

    private fun initDataManagers() {
        // Preferences come first in this group; the API interceptors read the saved access token
        // from PreferencesHelper on each request.
        PreferencesHelper.init(this)
        DatabaseManager.init(this)
        DataManager.init(this)
        ApiManager.init(this)
    }

    private fun initResourceProvider() {
        ResourceProvider.init(this)
    }

    private fun initImageLoader() {
        ImageLoader.init(this)
        CoachAssetsHelper.init()
    }

    private fun initAudioHelpers() {
        RefreshAudioFilesHelper.init(this)
    }

    private fun initAnalytics() {
        AppsFlyerHelper.init(this)
        AnalyticsHelper.init(this)
    }

    private fun initBLEConnectionHelper() {
        HeartRateDeviceConnectionHelper.init(this)
    }

    private fun initGeneralUtils() {
        DeviceUtils.init(this)
    }

    private fun initNotifications() {
        NotificationHelper.initNotificationChannels(this)
    }

    private fun initDebuggingTools() {
    }

    // region ActivityLifecycleCallbacks

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Not needed
    }

    /**
     * An activity is added here and removed in onActivityStopped, so the provider only sees
     * activities between onStart and onStop.
     */
    override fun onActivityStarted(activity: Activity) {
        ActivityProvider.addActivity(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        // Not needed
    }

    override fun onActivityPaused(activity: Activity) {
        // Not needed
    }

    override fun onActivityStopped(activity: Activity) {
        ActivityProvider.removeActivity(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Not needed
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Not needed
    }

    // endregion
}
