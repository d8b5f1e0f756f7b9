/*
 * Starts and stops GPS tracking and registers listeners for its updates.
 */
package be.meltemex.start2run.service

interface IGPSTrackingService {
    fun startTracking()
    fun stopTracking()
    fun addListener(trackingListener: IGPSTrackingListener)
    fun removeListener(trackingListener: IGPSTrackingListener)
}
