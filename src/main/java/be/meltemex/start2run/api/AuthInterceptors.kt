/*
 * Configures an OkHttp builder so every request carries the saved bearer token, and 401 responses
 * go to UserAuthenticator, which refreshes the tokens and retries.
 */
package be.meltemex.start2run.api

import be.meltemex.start2run.api.interceptors.AuthInterceptor
import be.meltemex.start2run.api.interceptors.UserAuthenticator

import okhttp3.OkHttpClient

internal object AuthInterceptors : (OkHttpClient.Builder) -> Unit {
    override fun invoke(okHttpClientBuilder: OkHttpClient.Builder) {
        okHttpClientBuilder.addInterceptor(AuthInterceptor())
        okHttpClientBuilder.authenticator(UserAuthenticator())
    }
}
