/*
 * Reads the battery percentage and battery-optimization state through PowerManagerHelper. Once
 * started, it sends the percentage as a string to a callback every minute on the main thread until
 * stopped.
 */
package be.meltemex.start2run.utils.run_session

import android.content.Context
import be.meltemex.start2run.utils.PowerManagerHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Utility helper to read the battery level and report it every minute
 */
class BatteryHelper(context: Context) {

    // PowerManagerHelper instance
    private val powerManagerHelper = PowerManagerHelper(context)

    // Save current battery disposable
    private var batteryDisposable: Disposable? = null

    val currentBattery: String
        get() = powerManagerHelper.getBatteryPercentage().toString()

    /**
     * True when the app is not exempt from battery optimizations.
     */
    val isBatterySaverEnabled: Boolean
        get() = !powerManagerHelper.isIgnoringBatteryOptimizations

    fun startUpdates(onUpdate: (String) -> (Unit)) {
        // Observable.interval first emits after one minute, not immediately, so a caller that
        // wants a value at start must read currentBattery itself.
        batteryDisposable = Observable
            .interval(1, TimeUnit.MINUTES)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                onUpdate.invoke(currentBattery)
            }
    }

    fun stopUpdates() {
        batteryDisposable?.dispose()
    }
}
