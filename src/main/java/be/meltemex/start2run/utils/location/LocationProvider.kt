/*
 * Adapts a LocationService to ILocationProvider. Start stores the caller's callback, registers
 * this object as the service listener, builds a high-accuracy request and starts updates. Each
 * locationResult is then passed to the stored callback until stop clears it.
 */
package be.meltemex.start2run.utils.location

import android.content.Context
import android.location.Location
import be.ixvofen.location.LocationService
import com.google.android.gms.location.LocationRequest

/**
 * Utility helper to easily listener for runner position
 */
class LocationProvider(context: Context) : ILocationProvider,
    LocationService.LocationServiceListener {

    private val locationService = LocationService(context)

    /**
     * Null while stopped, so locationResult has nowhere to deliver fixes.
     */
    private var onLocationResult: ((Location) -> Unit)? = null

    override fun startLocationUpdates(
        minInterval: Long,
        maxInterval: Long,
        onLocationResult: (Location) -> Unit
    ) {
        this.onLocationResult = onLocationResult

        locationService.setLocationServiceListener(this)

        locationService.createLocationRequest(
            fastestInterval = maxInterval,
            interval = minInterval,
            accuracy = LocationRequest.PRIORITY_HIGH_ACCURACY
        )

        locationService.startLocationUpdates()
    }

    override fun stopLocationUpdates() {
        // Cleared before the service is stopped, so any fix that arrives late is dropped by the
        // null-safe call in locationResult.
        this.onLocationResult = null
        locationService.stopLocationUpdates()
    }

    /**
     * LocationServiceListener implementation
     */
    override fun locationResult(location: Location) {
        onLocationResult?.invoke(location)
    }
}
