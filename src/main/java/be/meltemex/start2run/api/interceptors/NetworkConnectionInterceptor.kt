package be.meltemex.start2run.api.interceptors

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

import be.meltemex.start2run.exceptions.NoConnectionException

import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.Response

/**
 * @param useCache is used to read the cached response if the network is off.
 */
class NetworkConnectionInterceptor(context: Context, private val useCache: Boolean) : Interceptor {
    private val connectivityManager: ConnectivityManager
    /**
     * 7 days = 604800 seconds, used as max-stale when falling back to the cache.
     */
    private val cacheTimeOut = TimeUnit.DAYS.toSeconds(7) // Cache expires after 7 days

    init {
        this.connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Intercepts the retrofit call and checks if the network is available and if not and the instance is created with the useCache flag true, it returns a 7 day old body if it's available in cache or otherwise throws a NoConnectionException
     *
     * @param chain
     * @return HTTP response
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        return if (this.hasNetworkConnection()) {
            try {
                chain.proceed(chain.request())
            } catch (e: Exception) {
                // Only timeouts and unknown hosts become NoConnectionException. Other failures
                // propagate unchanged.
                if (e is SocketTimeoutException || e is UnknownHostException) {
                    throw NoConnectionException()
                } else {
                    throw e
                }
            }
        } else if (useCache) {
            getCachedResponse(chain)
        } else {
            throw NoConnectionException()
        }
    }

    /**
     * Checks whether the active network has a Wi-Fi, cellular or ethernet transport.
     */
    @Suppress("DEPRECATION")
    private fun hasNetworkConnection(): Boolean {
        // A network whose only transport is something else, such as Bluetooth, counts as offline
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork
            val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }

            return capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
        } else {
            // A missing active network info means offline.
            return connectivityManager.activeNetworkInfo?.isConnected ?: false
        }
    }

    /**
     * Gets the request's cached response
     *
     * @param chain
     * @return Response
     */
    private fun getCachedResponse(chain: Interceptor.Chain): Response {
        try {
            // only-if-cached makes OkHttp answer from the cache without touching the network. On a
            // cache miss OkHttp returns 504, which fails the isSuccessful check. max-stale accepts
            // entries up to 7 days past expiry.
            val response = chain.proceed(chain.request().newBuilder()
                .header("Cache-Control", "public, only-if-cached, max-stale=$cacheTimeOut")
                .build())

            return if (!response.isSuccessful) {
                throw NoConnectionException()
            } else {
                response
            }
        } catch (e: Exception) {
            throw NoConnectionException()
        }
    }
}
