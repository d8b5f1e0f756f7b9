package be.ixvofen.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationRequest

/**
 * Location updates from the platform's [LocationManager], for a location request in the terms of Google's fused
 * location provider: an interval, a fastest interval and an accuracy priority ([LocationRequest]'s PRIORITY_*).
 * The updates are delivered on the main thread to the [LocationServiceListener].
 */
class LocationService(context: Context) {

    interface LocationServiceListener {
        fun locationResult(location: Location)
    }

    private val context = context.applicationContext ?: context
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private var listener: LocationServiceListener? = null

    private var interval: Long = DEFAULT_INTERVAL
    private var fastestInterval: Long = DEFAULT_INTERVAL
    private var accuracy: Int = LocationRequest.PRIORITY_HIGH_ACCURACY

    private var lastDeliveredAt: Long? = null
    private var isRequestingUpdates = false

    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // Fixes that follow each other faster than requested are dropped
            val now = SystemClock.elapsedRealtime()
            val lastDeliveredAt = lastDeliveredAt
            if (lastDeliveredAt != null && now - lastDeliveredAt < minOf(interval, fastestInterval)) {
                return
            }
            this@LocationService.lastDeliveredAt = now
            listener?.locationResult(location)
        }

        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}

        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    }

    fun setLocationServiceListener(listener: LocationServiceListener?) {
        this.listener = listener
    }

    /**
     * Sets the request for the next [startLocationUpdates]
     * @param interval the milliseconds wanted between updates
     * @param fastestInterval the milliseconds below which updates come too fast
     * @param accuracy one of [LocationRequest]'s PRIORITY_* values
     */
    fun createLocationRequest(fastestInterval: Long, interval: Long, accuracy: Int) {
        this.fastestInterval = fastestInterval
        this.interval = interval
        this.accuracy = accuracy
    }

    /**
     * Starts the updates of the provider that matches the requested accuracy; without a location permission
     * there are none.
     */
    fun startLocationUpdates() {
        stopLocationUpdates()
        if (!hasLocationPermission()) {
            Log.w(TAG, "No location permission: no location updates")
            return
        }

        try {
            locationManager.requestLocationUpdates(getProvider(), interval, 0f, locationListener, Looper.getMainLooper())
            isRequestingUpdates = true
        } catch (exception: IllegalArgumentException) {
            // The device has no such provider
            Log.w(TAG, "Location updates could not be requested", exception)
        } catch (exception: SecurityException) {
            Log.w(TAG, "Location updates could not be requested", exception)
        }
    }

    fun stopLocationUpdates() {
        if (isRequestingUpdates) {
            locationManager.removeUpdates(locationListener)
            isRequestingUpdates = false
        }
        lastDeliveredAt = null
    }

    private fun getProvider(): String = when (accuracy) {
        LocationRequest.PRIORITY_HIGH_ACCURACY -> LocationManager.GPS_PROVIDER
        LocationRequest.PRIORITY_NO_POWER -> LocationManager.PASSIVE_PROVIDER
        else -> LocationManager.NETWORK_PROVIDER
    }

    private fun hasLocationPermission(): Boolean =
        listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

    companion object {
        private const val TAG = "LocationService"
        private const val DEFAULT_INTERVAL = 1000L
    }
}
