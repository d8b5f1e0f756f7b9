/*
 * Reports whether location is switched on: true when either the GPS or the network provider is
 * enabled, and false when the location service cannot be obtained.
 */
package be.meltemex.start2run.utils

import android.content.Context
import android.location.LocationManager

class LocationSettingsHelper(private val context: Context) {
	
	fun isLocationEnabled(): Boolean {
		val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
		val isGpsEnabled = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
		val isNetworkEnabled = locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ?: false
		
		return isGpsEnabled || isNetworkEnabled
	}
}
