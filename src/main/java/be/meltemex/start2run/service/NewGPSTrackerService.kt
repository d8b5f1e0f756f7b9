package be.meltemex.start2run.service

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.SystemClock
import android.util.Log

import be.meltemex.start2run.extensions.formatOneDecimal
import be.meltemex.start2run.service.model.gps.GPSStatus
import be.meltemex.start2run.service.model.gps.LocationStatus
import be.meltemex.start2run.service.model.gps.LocationWrapper
import be.meltemex.start2run.utils.DateTimeUtil
import be.meltemex.start2run.utils.PermissionsHelper
import be.meltemex.start2run.utils.location.LatLng
import be.meltemex.start2run.utils.location.LocationProvider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit
import kotlin.math.max

/*
    Initialize this object so that it listens to GPS or Google location services.
    Then call [startTracking] or [stopTracking] to start/stop receiving locations.
*/
class NewGPSTrackerService(context: Context) : IGPSTrackingService {

    private var gpsListener: LocationListener? = null

    //System location manager, used for the GPS fall-back.
    private val gpsService = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    //Provider for fused location updates.
    private val locationProvider = LocationProvider(context)

    //Timeouts for checking if Google Play Location works properly (i.e. Does it give regular updates?)
    private val fusedLocationTimeoutSubject = BehaviorSubject.create<Boolean>()
    private var fusedLocationTimeOutDisposable: Disposable? = null
    private val noLocationTimeoutSubject = BehaviorSubject.create<Boolean>()
    private var noLocationTimeOutDisposable: Disposable? = null

    private val permissionHelper = PermissionsHelper(context)

    //Once we get GPS Locations we use the Kalman filter to make sure we only process some of them (based on speed).
    private val kalmanFilter = KalmanFilter()

    private var enableLogging = true

    private var gpsStatus = GPSStatus.NO_SIGNAL

    //Keep track of the last accepted location, so we can reject locations older than it.
    private var lastValidLocation: Location? = null

    private var nanosAtStart: Long = 0

    private var millisAtStart: Long = 0

    /*
        If GooglePlay fails to give regular locations
        We fall back to the normal location provider.
        usePure == true means we use the GPS location service.
    */
    private var usePureGpsLocations = false

    //The registered listeners.
    private val mTrackingListeners = mutableListOf<IGPSTrackingListener>()

    override fun addListener(trackingListener: IGPSTrackingListener) {
        mTrackingListeners.add(trackingListener)
    }

    override fun removeListener(trackingListener: IGPSTrackingListener) {
        mTrackingListeners.remove(trackingListener)
    }

    override fun startTracking() {
        log("startTracking")
        millisAtStart = System.currentTimeMillis()
        nanosAtStart = SystemClock.elapsedRealtimeNanos()
        kalmanFilter.setStartTimeNanos(SystemClock.elapsedRealtimeNanos())

        //We 'enable' timeouts and will disable them if the locations come in steadily from Google's location provider.
        fusedLocationTimeoutSubject.onNext(true)
        // BehaviorSubject replays this value on subscribe, so both timers start counting now, even
        // if no location ever arrives.
        noLocationTimeoutSubject.onNext(true)

        //Start receiving location updates.
        locationProvider.startLocationUpdates(LOCATION_INTERVAL_MIN, LOCATION_INTERVAL_MAX)
        { location ->
            //Here we get location updates from the Google Play location service.
            //Reset the timeout objects, using them to fall-back on GPS if needed.
            usePureGpsLocations = false
            // Every fused fix restarts the 15 s debounce. The GPS fall-back turns on only after 15
            // s without fused fixes and turns off on the next fused fix.
            fusedLocationTimeoutSubject.onNext(true)
            // Only fused fixes restart this timer, so in fall-back mode NO_SIGNAL is still sent
            // once, 10 s after the last fused fix.
            noLocationTimeoutSubject.onNext(true)

            onReceivedLocation(location)
        }

        //Timeout for switching to our location manager. (i.e. in case google's location services doesn't work.)
        fusedLocationTimeOutDisposable = fusedLocationTimeoutSubject.debounce(15, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                usePureGpsLocations = true
            }, {})

        //Switch the status to NO_SIGNAL if no location comes in for 10 seconds.
        noLocationTimeOutDisposable = noLocationTimeoutSubject.debounce(10, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe( {
                updateGPSStatus(GPSStatus.NO_SIGNAL)
            }, {} )

        //Setup fall-back location manager, only used if Google Play location services fail us.
        if (permissionHelper.hasLocationPermission()) {
            val listener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    // The GPS listener stays registered, but its fixes are dropped while fused
                    // locations are arriving.
                    if(usePureGpsLocations) {
                        onReceivedLocation(location)
                    }
                }

                override fun onProviderDisabled(provider: String) {}
                override fun onProviderEnabled(provider: String) {}
                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            }
            gpsListener = listener

            gpsService.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, LOCATION_INTERVAL_MAX, 0f, listener
            )
        }
    }

    override fun stopTracking() {
        log("stopTracking")
        locationProvider.stopLocationUpdates()
        // The subjects remain after dispose, so a later startTracking subscribes to them again.
        fusedLocationTimeOutDisposable?.dispose()
        noLocationTimeOutDisposable?.dispose()
        gpsListener?.let {
            gpsService.removeUpdates(it)
        }
    }

    private fun onReceivedLocation(location: Location) {
        // The status is set first so that the wrapper carries the status from this fix.
        setGPSStatusForAccuracy(location.accuracy)
        filterAndUpdateLocation(location)
    }

    private fun setGPSStatusForAccuracy(accuracy: Float) {
        val newStatus = when {
            // The bounds are exclusive, so accuracy of exactly 10 m gives HIGH_QUALITY.
            accuracy < 10f -> GPSStatus.HIGHEST_QUALITY
            accuracy < 25f -> GPSStatus.HIGH_QUALITY
            accuracy < LOCATION_ACCURACY_MAX -> GPSStatus.MEDIUM_QUALITY
            accuracy < 200f -> GPSStatus.LOW_QUALITY
            accuracy < 400f -> GPSStatus.FIRST_FIX
            else -> GPSStatus.NO_SIGNAL
        }

        updateGPSStatus(newStatus)
    }

    private fun filterAndUpdateLocation(location: Location) {
        // Elapsed realtime is not affected by wall-clock changes. The wall time in the wrapper is
        // rebuilt from it: a fix 2.5 s after start gets millisAtStart + 2500.
        val age = SystemClock.elapsedRealtimeNanos() - location.elapsedRealtimeNanos

        //Location time derived from the elapsed realtime, relative to the tracking start.
        val locationTimeMillisFromElapsedTime = millisAtStart +
            TimeUnit.NANOSECONDS.toMillis(location.elapsedRealtimeNanos - nanosAtStart)

        //Validate this new location and provide appropriate feedback string
        val pair: Pair<LocationStatus, String?> = when {
            // The first matching check wins, so the Kalman filter only sees locations that are
            // recent, in order and under 100 m accuracy. Stale or inaccurate fixes never change
            // the filter state or its reject count.
            age > TimeUnit.SECONDS.toNanos(LOCATION_AGE_SECONDS_MAX) -> Pair(LocationStatus.OLD_DATA, DateTimeUtil.formatElapsedTime(TimeUnit.NANOSECONDS.toSeconds(age), true))
            (lastValidLocation?.elapsedRealtimeNanos ?: 0L) > location.elapsedRealtimeNanos -> Pair(LocationStatus.OLDER_THAN_PREVIOUS, null)
            location.accuracy <= 0f -> Pair(LocationStatus.NO_ACCURACY, null)
            // This is the same 100 m bound as MEDIUM_QUALITY, so fixes reported as LOW_QUALITY or
            // FIRST_FIX are always INACCURATE.
            location.accuracy >= LOCATION_ACCURACY_MAX -> Pair(LocationStatus.INACCURATE, null)
            !kalmanFilter.isNewLocationValid(location) -> Pair(LocationStatus.TOO_FAR_FROM_PREDICTION, kalmanFilter.distanceToPrediction.formatOneDecimal())
            else -> Pair(LocationStatus.VALID, null)
        }

        // Only accepted fixes move the OLDER_THAN_PREVIOUS baseline.
        if(pair.first == LocationStatus.VALID){
            lastValidLocation = location
        }

        val prediction = if(pair.first == LocationStatus.VALID) kalmanFilter.lastPrediction else null

        updateUserLocation(
            LocationWrapper(
                location,
                locationTimeMillisFromElapsedTime,
                pair.first,
                pair.second,
                gpsStatus,
                prediction
            )
        )
    }

    private fun updateGPSStatus(gpsStatus: GPSStatus) {
        // Listeners are notified only when the status actually changes.
        if(gpsStatus == this.gpsStatus) return

        log("updateGPSStatus $gpsStatus")
        this.gpsStatus = gpsStatus

        mTrackingListeners.forEach {
            it.onGPSStatusChanged(gpsStatus)
        }
    }

    private fun updateUserLocation(location: LocationWrapper) {
        mTrackingListeners.forEach {
            it.onUserLocationChanged(location)
        }
    }

    private fun log(message: String) {
        if (enableLogging) {
            Log.d("StartToRun", "NewGPSTrackerService : $message")
        }
    }

    /*
        Kalman filter for GPS coordinates.
        Makes sure we don't jump to locations that are much too far off.
    */
    class KalmanFilter {

        private var distanceToPredictedLocation = 0f

        private var startTimeNanos: Long = 0

        //Used to reject a repeat of the last rejected location.
        private var lastProcessedLocation: Location? = null
        private var lastProcessedLocationValid = false

        //Knowing the last speed is useful in the kalman filter and predictions.
        private var currentSpeed = 0f

        private var kalmanArguments = KalmanArguments()

        //Counts rejects in a row; the filter is reset after too many.
        private var consecutiveRejectCount = 0

        val lastPrediction: LatLng
            get() = LatLng(kalmanArguments.lat, kalmanArguments.lng)

        val distanceToPrediction: Float
            get() = distanceToPredictedLocation

        fun setStartTimeNanos(nanos: Long) {
            startTimeNanos = nanos
        }

        class KalmanArguments(
            var timeStamp: Long = 0, //When this location was processed
            var lat: Double = 0.0,
            var lng: Double = 0.0,
            var variance: Float = -1f //Negative while the filter is not initialized.
        )

        fun isNewLocationValid(location: Location) : Boolean {
            //Ignore a repeat of the last location if it was rejected.
            if (location.latitude == lastProcessedLocation?.latitude
                && location.longitude == lastProcessedLocation?.longitude
                && !lastProcessedLocationValid) {
                return false
            }

            //Time since the tracking start.
            val currentTimeMillis = TimeUnit.NANOSECONDS.toMillis(location.elapsedRealtimeNanos - startTimeNanos)

            //Use a default speed when standing still.
            val speedToApply = if (currentSpeed == 0f) DEFAULT_SPEED else this.currentSpeed

            val result = process(
                location.latitude, location.longitude, location.accuracy,
                currentTimeMillis, speedToApply
            )

            /**
             * distanceBetween writes the distance in meters into the first element.
             */
            val distanceResults = FloatArray(1)
            Location.distanceBetween(
                location.latitude, location.longitude, result.lat, result.lng, distanceResults
            )

            distanceToPredictedLocation = distanceResults.first()

            /**
             * This compares the raw fix with the filtered estimate that already includes the fix,
             * not with the earlier estimate.
             */
            val isWithinPrediction = distanceToPredictedLocation <= MAX_DISTANCE_TO_PREDICTION

            lastProcessedLocation = location
            lastProcessedLocationValid = isWithinPrediction

            if(isWithinPrediction){
                consecutiveRejectCount = 0
                // A fix without speed gives 0 here, which is replaced by DEFAULT_SPEED on the next
                // call so the variance still grows.
                currentSpeed = location.speed
                kalmanArguments = result
            } else {
                consecutiveRejectCount++
                if (consecutiveRejectCount > 3) {
                    // This runs on the fourth reject in a row. After the reset the next location
                    // re-initializes the filter at its own position, so its distance is 0 and it
                    // is accepted.
                    kalmanArguments = KalmanArguments() //Reset filter to start over.
                    consecutiveRejectCount = 0
                }
            }

            return isWithinPrediction
        }

        private fun process(
            newLatitude: Double,
            newLongitude: Double,
            locationAccuracy: Float,
            locationMillis: Long,
            speed: Float
        ): KalmanArguments {
            val minAccuracy = MIN_ACCURACY
            var variance = kalmanArguments.variance
            var newTimeStamp = kalmanArguments.timeStamp

            val lat = kalmanArguments.lat
            val lng = kalmanArguments.lng

            val latitude: Double
            val longitude: Double
            // The accuracy is clamped to at least 1 so that a tiny reported accuracy cannot make
            // the gain 1 and pin the estimate to the fix.
            val accuracy = max(locationAccuracy, minAccuracy)

            //Variance is -1 at start (not initialized), which is negative, i.e. smallest value. Initialize location with its accuracy.
            if (variance < 0) {
                variance = accuracy * accuracy
                newTimeStamp = locationMillis
                latitude = newLatitude
                longitude = newLongitude
            } else {
                val timeIncMilliseconds = locationMillis - newTimeStamp
                // A fix with an equal or earlier time adds no variance and keeps the stored
                // timestamp.
                if (timeIncMilliseconds > 0) {
                    // Variance grows by elapsed seconds times speed squared. For example, 2000 ms
                    // at 3 m/s adds 2000 * 9 / 1000 = 18.
                    variance += timeIncMilliseconds * speed * speed / 1000
                    newTimeStamp = locationMillis
                }

                // The accuracy is at least 1, so the denominator is never zero. With variance 18
                // and accuracy 5 the gain is 18 / 43 ≈ 0.42, so the estimate moves 42% of the way
                // toward the new fix.
                val kalmanGain = (variance / (variance + accuracy * accuracy))
                latitude = lat + kalmanGain * (newLatitude - lat)
                longitude = lng + kalmanGain * (newLongitude - lng)
                variance *= 1 - kalmanGain
            }

            return KalmanArguments(newTimeStamp, latitude, longitude, variance)
        }

        companion object {
            private const val MAX_DISTANCE_TO_PREDICTION = 60
            private const val DEFAULT_SPEED = 3.0f
            private const val MIN_ACCURACY = 1f
        }
    }

    companion object {
        private const val LOCATION_ACCURACY_MAX = 100f
        private const val LOCATION_AGE_SECONDS_MAX = 60L
        private const val LOCATION_INTERVAL_MIN = 1000L
        private const val LOCATION_INTERVAL_MAX = 3000L
    }
}
