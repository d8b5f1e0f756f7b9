/*
 * Builder configurator that leaves the OkHttp client unchanged and adds no authentication.
 */
package be.meltemex.start2run.api

import okhttp3.OkHttpClient

internal object NoExtraInterceptors : (OkHttpClient.Builder) -> Unit {
    override fun invoke(okHttpClientBuilder: OkHttpClient.Builder) {
        // Do nothing
    }
}
