/*
 * Defines how callers get device locations through a callback, from a start call until the
 * matching stop call.
 */
package be.meltemex.start2run.utils.location

import android.location.Location

interface ILocationProvider {

    fun startLocationUpdates(
        minInterval: Long,
        maxInterval: Long,
        onLocationResult: (Location) -> Unit
    )

    fun stopLocationUpdates()
}
